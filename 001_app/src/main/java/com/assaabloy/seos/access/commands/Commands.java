package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.TerminalAkeParameters;
import com.assaabloy.seos.access.domain.Adf;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.domain.Metadata;
import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.domain.SeosObject;
import com.assaabloy.seos.access.domain.SeosTag;
import com.assaabloy.seos.access.domain.WritableSeosObject;

import java.util.Map;

/**
 * Entry point for all commands.
 */
public final class Commands {
    /** Hidden constructor. */
    private Commands() {
        // Do not use.
    }

    /**
     * Read a Seos Object.
     *
     * @param seosObjects types of Seos object to create.
     * @param <T>         the type of object that this
     *                    command should return.
     *                    Must extend {@link SeosObject}.
     * @return the object instance.
     */
    public static <T extends SeosObject> Command<T> getSeosObject(final SeosObjects<T> seosObjects) {
        return new GetSeosObjectCommand<>(seosObjects);
    }

    public static Command<byte[]> generateAsymmetricKeyPair(KeyNumber keyNumber, SeosTag x509CertificateTag, SeosTag rootPublicKeyTag, SeosTag csrTag) {
        return new GenerateAsymmetricKeyPairCommand(keyNumber, x509CertificateTag, rootPublicKeyTag, csrTag);
    }

    /**
     * Write a Seos Object.
     *
     * @param object the Seos Object.
     * @return command to write the object.
     */
    public static Command<Void> putSeosObject(final WritableSeosObject object) {
        return new PutData(object);
    }

    /**
     * Application Management Request command for an ADF.
     *
     * @param adf the adf the request is built from.
     * @return the command that manipulates an ADF.
     * It returns nothing.
     */
    public static Command<Void> applicationManagementRequest(final Adf adf) {
        return new AmrCommand(adf);
    }

    /**
     * Command that removes a ADF.
     *
     * @param relativeOid the Oid of the ADF which should be removed.
     * @return the command that removes an ADF.
     * It returns nothing.
     */
    public static Command<Void> removeApplication(final Oid relativeOid) {
        return new RemoveApplicationCommand(relativeOid);
    }

    /**
     * Command that enables or disable a ADF.
     *
     * @param relativeOid the Oid of the ADF which should be enabled or disabled.
     * @param enable      true to enable, false to disable.
     * @return the command that enables / disables ADF.
     * It returns nothing.
     */
    public static Command<Void> enableDisableAdf(final Oid relativeOid, boolean enable) {
        return new EnableDisableADFCommand(relativeOid, enable);
    }


    /**
     * Command enabling or disabling ADF selection globally.
     *
     * @param enableOneTime the selection state to set.
     * @return the command that configures the ADF selection.
     * It returns nothing.
     */
    public static Command<Void> globalEnableDisableAdfSelection(final Oid.State enableOneTime) {
        // A null state throws a NullPointerException from the switch before the default branch is
        // reached.
        switch (enableOneTime) {
            case ENABLED:
                return new GlobalEnableDisableCommand(true);
            case ENABLED_ONE_USE:
                // One-use enabling has its own command rather than a flag on
                // GlobalEnableDisableCommand.
                return new GlobalEnableOnceCommand();
            case DISABLED:
                return new GlobalEnableDisableCommand(false);
            default:
                // Reached only if Oid.State gains a value not handled above.
                throw new IllegalArgumentException("Unknown Oid.State: " + enableOneTime);
        }
    }

    /**
     * List all ADFs in the card.
     *
     * @param includeMetadata optionally include any metadata information for present ADFs.
     * @param onlyChanged     true to list only changed ADFs.
     * @return the commands object that list ADFs.
     */
    public static Command<Map<Oid, Metadata>> listAdf(final boolean includeMetadata, final boolean onlyChanged) {
        // The empty OID selector matches every ADF on the card.
        return new ListADFCommand(ListADFCommand.SELECT_ALL_OID, includeMetadata, onlyChanged);
    }

    /**
     * List a subset of the ADFs in the card.
     *
     * @param relativeOid     the Oid of ADF that the card should return data for.
     * @param includeMetadata optionally include any metadata information for present ADFs.
     * @param onlyChanged     true to list only changed ADFs.
     * @return the commands object that list ADFs.
     */
    public static Command<Map<Oid, Metadata>> listAdfSubset(final Oid relativeOid,
                                                            final boolean includeMetadata,
                                                            final boolean onlyChanged) {
        return new ListADFCommand(relativeOid, includeMetadata, onlyChanged);
    }

    /**
     * Create a command that performs the key exchange in terminal mode and creates a session.
     *
     * @param parameters configuration parameters that will be used for the key exchange.
     * @return the command returning the session.
     */
    public static Command<Session> authenticatedKeyExchangeInTerminalMode(final TerminalAkeParameters parameters) {
        return new AkeInTerminalModeCommand(parameters);
    }

    /**
     * Resets the file system.
     *
     * @return the command that resets the file system.
     * It returns nothing.
     */
    public static Command<Void> resetFilesystem() {
        return new ResetFilesystemCommand();
    }
}
