package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.TerminalAkeParameters;
import com.assaabloy.seos.access.domain.Adf;
import com.assaabloy.seos.access.domain.Metadata;
import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.domain.SeosObject;
import com.assaabloy.seos.access.domain.WritableSeosObject;

import java.util.Map;

/**
 * Factory class providing methods for instantiating commands.
 */
public final class Commands {

    private Commands() {
    }

    /**
     * Constructs a command that will retrieve a Seos object from a
     * SEOS credential.
     *
     * @param soObject The object to be retrieved.
     * @param <T>      A specialization of Seos object.
     * @return The new Command instance.
     */
    public static <T extends SeosObject> Command<T> getSeosObject(SeosObjects<T> soObject) {
        return new GetSeosObjectCommand<>(soObject);
    }

    /**
     * Constructs a command that will add or update a Seos object
     * on a SEOS credential.
     *
     * @param soObject The object to be transferred to the SEOS credential.
     * @return The new Command instance.
     */
    public static Command<Void> putSeosObject(WritableSeosObject soObject) {
        return new PutData(soObject);
    }

    /**
     * Construct a command that will transfer an <em>Application Directory File</em> (ADF)
     * to the SEOS credential. This command will apply, or update, application specific data
     * on the credential.
     *
     * @param adf The file data forming part of the <em>Data Model</em> for any given application.
     * @return The new Command instance.
     */
    public static Command<Void> applicationManagementRequest(Adf adf) {
        return new AmrCommand(adf);
    }

    /**
     * Construct a command that will remove an entire application (ADF) from the credential.
     *
     * @param adfOid The object identifier of the <em>Application Directory File</em> (ADF) to be removed.
     * @return The new Command instance.
     */
    public static Command<Void> removeApplication(Oid adfOid) {
        return new RemoveApplicationCommand(adfOid);
    }

    /**
     * Construct a command that will either enable or disable a specific <em>Application Directory File</em> (ADF).
     * See SEOS specification for more information regarding enable, disable and select of applications.
     *
     * @param adfOid An object identifier for the ADF.
     * @param enable Whether to enable the ADF. Disabling an ADF can be convenient to avoid that it is accidentally
     *               selected.
     * @return The new Command instance.
     */
    public static Command<Void> enableDisableAdf(Oid adfOid, boolean enable) {
        return new EnableDisableADFCommand(adfOid, enable);
    }

    /**
     * Construct a command that will either enable or disable the <em>Global Selection Mechanism</em> for ADFs.
     * See SEOS specification for more information regarding enable, disable and select of applications.
     *
     * @param wantedState State specifying how the Global Selection Mechanism should be handled (enabled, disabled
     *                    or enabled for one use only)
     * @return The new Command instance.
     */
    public static Command<Void> globalEnableDisableAdfSelection(Oid.State wantedState) {
        // ENABLED_ONE_USE needs its own command class, while ENABLED and DISABLED share one
        // command with a flag.
        switch (wantedState) {
            case ENABLED:
                return new GlobalEnableDisableCommand(true);
            case ENABLED_ONE_USE:
                return new GlobalEnableOnceCommand();
            case DISABLED:
                return new GlobalEnableDisableCommand(false);
            // A null state throws NullPointerException from the switch before this branch is
            // reached.
            default:
                throw new IllegalArgumentException("Unknown Oid.State: " + wantedState);
        }
    }

    /**
     * Construct a command to query for all application directory files on the credential.
     *
     * @param includeMetadata    Determines whether meta data should be returned for each ADF or not.
     * @param onlyChangedAdfs If true, the SEOS list ADF operation will only retrieve the ADFs on the
     *                           credential that have been updated and not previously have been reported.
     * @return A map where the key is the object identifier of the ADF and the value is the meta data of the ADF.
     */
    public static Command<Map<Oid, Metadata>> listAdf(boolean includeMetadata, boolean onlyChangedAdfs) {
        // The empty OID selector puts no filter on the list, so every ADF is returned.
        return new ListADFCommand(
                ListADFCommand.SELECT_ALL_OID,
                includeMetadata,
                onlyChangedAdfs);
    }

    /**
     * Construct a command to query for the application directory files that match an OID selector.
     *
     * @param oidSelector An OID used to select the ADFs to list.
     * @param includeMetadata     Determines whether meta data should be returned for each ADF or not.
     * @param onlyChangedAdfs  If true, the SEOS list ADF operation will only retrieve the ADFs on the
     *                            credential that have been updated and not previously have been reported.
     * @return A map where the key is the object identifier of the ADF and the value is the meta data of the ADF.
     */
    public static Command<Map<Oid, Metadata>> listAdfSubset(Oid oidSelector, boolean includeMetadata,
                                                            boolean onlyChangedAdfs) {
        return new ListADFCommand(oidSelector, includeMetadata, onlyChangedAdfs);
    }

    /**
     * Construct a command that performs Authenticated Key Exchange (AKE) to initialize an
     * encrypted session.
     *
     * @param parameters The parameters used for the authentication.
     * @return The new Command instance.
     */
    public static Command<Session> authenticatedKeyExchangeInTerminalMode(TerminalAkeParameters parameters) {
        return new AkeInTerminalModeCommand(parameters);
    }

    /**
     * Construct a command that will reset (erase) the entire file system. This command should be
     * used with care as all ADFs, key material and files will be removed.
     *
     * @return The new Command instance.
     */
    public static Command<Void> resetFilesystem() {
        return new ResetFilesystemCommand();
    }

}
