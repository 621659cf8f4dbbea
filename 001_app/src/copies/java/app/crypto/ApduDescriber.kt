/*
 * Turns Seos APDU commands and responses into short readable descriptions built from label strings
 * and hex. Each byte-array entry point parses its input and hands it to the matching object entry
 * point. Every public method catches any exception and returns a fallback naming the exception
 * class, plus the hex where one is available. Commands are identified by building template
 * commands with SeosApduFactory and comparing their headers with the observed command in a fixed
 * order, where the first match wins. The object holds no mutable state, and the templates are
 * rebuilt on every call.
 */
package app.crypto

import com.assaabloy.mobilekeys.common.tools.HexUtils
import com.assaabloy.seos.access.apdu.ApduCommand
import com.assaabloy.seos.access.apdu.ApduResult
import com.assaabloy.seos.access.apdu.SeosApduFactory
import com.assaabloy.seos.access.apdu.StatusWord
import com.assaabloy.seos.access.domain.Oid
import com.assaabloy.seos.access.domain.SeosInputStream
import com.assaabloy.seos.access.domain.SeosObject
import com.assaabloy.seos.access.domain.SeosTag
import com.assaabloy.seos.access.internal.util.BitOperation
import com.assaabloy.seos.access.util.SeosConstants
import org.bouncycastle.asn1.ASN1ObjectIdentifier
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.io.IOException
import java.util.Arrays

object ApduDescriber {

    private val LOG: Logger = LoggerFactory.getLogger(ApduDescriber::class.java)

    /**
     * Passed to each factory builder that takes this argument. The templates built from it are
     * used only for header comparison, never sent.
     */
    private val selectP1: Byte = 1
    /**
     * Empty AID list given to the ADF select builders. Only the resulting template headers are
     * compared.
     */
    private val adfAids: Array<ByteArray> = emptyArray()
    /**
     * Empty OID given to the builders that need one. The templates' data is never compared.
     */
    private val nullOid = Oid(byteArrayOf())
    /**
     * Compared with the first data byte of a GET DATA command. When it matches, the description
     * skips two bytes before the hex.
     */
    private const val TAG_A = 0x5C
    /**
     * Compared with the first data byte of a GET DATA command. When it matches, the description
     * skips one byte before the hex.
     */
    private const val TAG_B = 0x4D

    /**
     * If ApduCommand.parse throws on malformed bytes, the result is a fallback made of the
     * exception's simple class name and the input bytes as hex.
     */
    @JvmStatic
    fun describeCommandBytes(bytes: ByteArray): String = try {

        describeCommand(ApduCommand.parse(bytes))

    } catch (e: Exception) {

        // The raw input is used because no parsed command exists when parsing fails.
        val hexBytes = HexUtils.toHex(bytes)
        ObfuscatedStrings.decodeString("", '\u00f0', '\u0000') + e.javaClass.simpleName +
                ObfuscatedStrings.decodeWithKey("", 'k', 'y', '\u0000') + hexBytes +
                ObfuscatedStrings.decodeString("", 'K', '\u0004')
    }

    /**
     * Wraps formatCommand so that any failure while describing yields text, not an exception.
     * Failures include a substring on a value shorter than eight bytes. The fallback carries the
     * command's own hex.
     */
    @JvmStatic
    fun describeCommand(command: ApduCommand): String = try {

        formatCommand(command)

    } catch (e: Exception) {

        val hexBytes = command.toHexString()
        ObfuscatedStrings.decodeWithKey("", 'R', ';', '\u0001') + e.javaClass.simpleName +
                ObfuscatedStrings.decodeString("", '\u00cc', '\u0005') + hexBytes +
                ObfuscatedStrings.decodeWithKey("", '\u00a3', 't', '\u0000')
    }

    /**
     * Builds an ApduResult from the raw response and delegates. A constructor exception gives a
     * fallback with the class name and input hex.
     */
    @JvmStatic
    fun describeResponseBytes(bytes: ByteArray): String = try {

        describeResponse(ApduResult(bytes))

    } catch (e: Exception) {

        val hexBytes = HexUtils.toHex(bytes)
        ObfuscatedStrings.decodeWithKey("", '\u00eb', '\u00ce', '\u0003') + e.javaClass.simpleName +
                ObfuscatedStrings.decodeString("", '\u00ef', '\u0001') + hexBytes +
                ObfuscatedStrings.decodeString("", '\u00cd', '\u0001')
    }

    /**
     * Unlike the other fallbacks, this one has no hex, only the exception class name between two
     * labels.
     */
    @JvmStatic
    fun describeResponse(result: ApduResult): String = try {

        formatResult(result)

    } catch (e: Exception) {

        ObfuscatedStrings.decodeWithKey("", '[', '\n', '\u0001') + e.javaClass.simpleName +
                ObfuscatedStrings.decodeString("", '\u00f3', '\u0002')
    }

    /**
     * Produces the short status text, then the hex status word, then a data-length part that is
     * present only when the result has data.
     */
    private fun formatResult(result: ApduResult): String {
        val data = if (result.hasData()) {
            String.format(ObfuscatedStrings.decodeWithKey("", '\u00ce', '*', '\u0003'), result.data().size)
        } else {
            ""
        }
        val status = result.status()
        // The status's toString is cut between two marker strings, and then parts are removed or
        // replaced. If either marker is missing, indexOf returns -1 and substring throws, so
        // describeResponse returns its fallback.
        val statusString = status.toString()
        // Cut the status description down to its short form
        val statusStringShort = statusString.substring(
            statusString.indexOf(ObfuscatedStrings.decodeString("", '\u0094', '\u0002')),
            statusString.indexOf(ObfuscatedStrings.decodeString("", '\u000e', '\u0002'))
        ).replace(ObfuscatedStrings.decodeWithKey("", '\u00c9', '\u00d5', '\u0001'), "")
            .replace(ObfuscatedStrings.decodeString("", '\u00f6', '\u0003'), "")
            .replace(
                ObfuscatedStrings.decodeString("", 'm', '\u0005'),
                ObfuscatedStrings.decodeWithKey("", '\u008c', '\u00cb', '\u0001')
            )

        return statusStringShort + ObfuscatedStrings.decodeString("", '4', '\u0004') +
                result.status().toHexString() + ObfuscatedStrings.decodeString("", '\u00f2', '\u0002') + data
    }

    /**
     * Checks the command against one template after another and returns at the first match. A
     * command that matches none falls through to a generic description with the full hex. Because
     * matchesHeaderPrefix compares only CLA, INS and P1 when the full headers differ, an earlier
     * template with the same first three bytes takes priority over a later one.
     */
    private fun formatCommand(command: ApduCommand): String {
        // The combined case must come first, since either single-flag branch would otherwise take
        // a command that is both secure-messaged and chained.
        val securePrefix = when {
            command.usesSecureMessaging() && command.isChained -> ObfuscatedStrings.decodeString("", 'A', '\u0003')
            command.isChained -> ObfuscatedStrings.decodeWithKey("", '\u007f', '\u008f', '\u0003')
            command.usesSecureMessaging() -> ObfuscatedStrings.decodeString("", '\u009a', '\u0004')
            else -> ""
        }

        val selectAppletCommand = SeosApduFactory.selectAidCommand(
            SeosConstants.getSeosAppletAid()
        )
        if (matchesHeaderPrefix(selectAppletCommand, command)) {
            return securePrefix + ObfuscatedStrings.decodeString("", '\u0007', '\u0001') + HexUtils.toHex(command.data)
        }

        // For an ADF select, the data is decoded as Seos objects, and every OID in it is listed in
        // dotted form.
        val selectAdfCommand = SeosApduFactory.selectAdfCommand(selectP1, adfAids)
        if (matchesHeaderPrefix(selectAdfCommand, command)) {
            return securePrefix + ObfuscatedStrings.decodeWithKey("", 'a', 'k', '\u0002') + describeTlvObjects(command.data)
        }

        val listAdfCommand = SeosApduFactory.listAdfCommand(
            false, false
        )
        if (matchesHeaderPrefix(listAdfCommand, command)) {
            // Header index 3 is P2, the fourth byte of the ISO 7816 header. Its bits 0 and 1
            // choose among four label variants, with both bits checked first.
            val pValue = command.header[3]
            val includeValue = when {
                BitOperation.isBitSet(pValue, 0) && BitOperation.isBitSet(pValue, 1) ->
                    ObfuscatedStrings.decodeString("", '\u00e1', '\u0000')
                BitOperation.isBitSet(pValue, 0) -> ObfuscatedStrings.decodeWithKey("", '\u008c', '\u00ee', '\u0001')
                BitOperation.isBitSet(pValue, 1) -> ObfuscatedStrings.decodeString("", '\u0001', '\u0000')
                else -> ""
            }
            return securePrefix + ObfuscatedStrings.decodeWithKey("", '\u00fa', '\u0092', '\u0000') + includeValue
        }

        val globalAdfResponseCommand = SeosApduFactory.selectGlobalAdfWithResponseCommand(selectP1)
        if (matchesHeaderPrefix(globalAdfResponseCommand, command)) {
            // The format string receives the prefix and the raw P2 byte. P2 is not interpreted
            // here.
            return String.format(
                ObfuscatedStrings.decodeWithKey("", '\u00c8', 'E', '\u0003'),
                securePrefix,
                command.header[3]
            )
        }

        val globalAdfCommand = SeosApduFactory.selectGlobalAdfCommand()
        if (matchesHeaderPrefix(globalAdfCommand, command)) {
            return securePrefix + ObfuscatedStrings.decodeWithKey("", '\u0090', '\u0097', '\u0003')
        }

        val rfChallengeMsg = SeosApduFactory.getChallengeCommand(selectP1, byteArrayOf())
        if (matchesHeaderPrefix(rfChallengeMsg, command)) {
            // A null TLV covers both empty data and data that fails to parse. In either case the
            // name part stays empty.
            val tlv = parseResponseTlv(command)
            val portName = if (tlv != null) {
                // TAG_FIRST is tested before TAG_SECOND, so data holding both tags gets the first
                // label.
                if (tlv.hasTag(BerTlvTag.TAG_FIRST)) {
                    ObfuscatedStrings.decodeWithKey("", 't', '4', '\u0003')
                } else if (tlv.hasTag(BerTlvTag.TAG_SECOND)) {
                    ObfuscatedStrings.decodeWithKey("", '\u00e3', '\u00d7', '\u0001')
                } else {
                    ""
                }
            } else {
                ""
            }
            return String.format(
                ObfuscatedStrings.decodeWithKey("", '\u00f9', '\u00c4', '\u0000'),
                securePrefix,
                portName,
                command.header[3],
                HexUtils.toHex(command.data)
            )
        }

        val getDataCommand = SeosApduFactory.getDataCommand(byteArrayOf())
        if (matchesHeaderPrefix(getDataCommand, command)) {
            var fetchedFileTag = ""
            // Without data, the GET DATA description ends with no tag part.
            if (hasData(command)) {
                val data = command.data
                // For data 5C 02 AB CD, the hex of AB CD is appended. A first byte that equals
                // neither constant adds nothing.
                if (data[0].toInt() == TAG_A) {
                    fetchedFileTag = ObfuscatedStrings.decodeWithKey("", '\u0005', 'S', '\u0000') +
                            HexUtils.toHex(data.copyOfRange(2, data.size))
                } else if (data[0].toInt() == TAG_B) {
                    fetchedFileTag = ObfuscatedStrings.decodeWithKey("", '\u00da', '\u00ea', '\u0000') +
                            HexUtils.toHex(data.copyOfRange(1, data.size))
                }
            }
            return securePrefix + ObfuscatedStrings.decodeWithKey("", '\u00c4', '\u00e8', '\u0003') + fetchedFileTag
        }

        val putDataCommand = SeosApduFactory.putDataCommand()
        if (matchesHeaderPrefix(putDataCommand, command)) {
            // Only the first Seos object in the data is described. An empty result means there was
            // no data or the read failed, and then no data part is added.
            val writtenTag = formatSeosObject(command)
            var dataInfo = ""
            if (writtenTag.isNotEmpty()) {
                dataInfo = ObfuscatedStrings.decodeWithKey("", '\u000b', '\u00ed', '\u0002') + writtenTag
            }
            return securePrefix + ObfuscatedStrings.decodeString("", '\'', '\u0001') + dataInfo
        }

        val amrCommand = SeosApduFactory.amrCommand()
        if (matchesHeaderPrefix(amrCommand, command)) {
            return securePrefix + ObfuscatedStrings.decodeString("", 'V', '\u0004') + HexUtils.toHex(command.data)
        }

        val removeAdfCommand = SeosApduFactory.removeApplicationCommand(nullOid)
        if (matchesHeaderPrefix(removeAdfCommand, command)) {
            val oids = describeTlvObjects(command.data)
            return securePrefix + ObfuscatedStrings.decodeString("", '\u00a0', '\u0005') + oids
        }

        val responseCommand = SeosApduFactory.getResponseCommand(StatusWord.BYTES_REMAINING)
        if (matchesHeaderPrefix(responseCommand, command)) {
            var expectedBytes = ""
            // le is optional, so the expected byte count is added only when the command declares
            // one.
            if (command.le != null) {
                expectedBytes = String.format(ObfuscatedStrings.decodeString("", '\u0005', '\u0000'), command.le)
            }
            return securePrefix + ObfuscatedStrings.decodeString("", '(', '\u0001') + expectedBytes
        }

        // From here on, matchesFullHeader is used, so P2 must also equal the template's P2 before
        // these activation and deactivation labels apply.
        val activateCommand = SeosApduFactory.activateAdfCommand(nullOid.seosData(), false)
        if (matchesFullHeader(activateCommand, command)) {
            val oids = describeTlvObjects(command.data)
            return securePrefix + ObfuscatedStrings.decodeString("", 'n', '\u0002') + oids
        }

        val activateGlobalCommand = SeosApduFactory.activateGlobal()
        if (matchesFullHeader(activateGlobalCommand, command)) {
            return securePrefix + ObfuscatedStrings.decodeWithKey("", '\u00f5', 'N', '\u0003')
        }

        val activateOneTimeCommand = SeosApduFactory.activateGlobalOneTime()
        if (matchesFullHeader(activateOneTimeCommand, command)) {
            return securePrefix + ObfuscatedStrings.decodeString("", '\u00da', '\u0003')
        }

        val deactivateCommand = SeosApduFactory.deactivateAdfCommand(nullOid.seosData(), false)
        if (matchesFullHeader(deactivateCommand, command)) {
            val oids = describeTlvObjects(command.data)
            return securePrefix + ObfuscatedStrings.decodeString("", '>', '\u0000') + oids
        }

        val deactivateGlobalCommand = SeosApduFactory.deactivateGlobalCommand()
        if (matchesFullHeader(deactivateGlobalCommand, command)) {
            return securePrefix + ObfuscatedStrings.decodeString("", ';', '\u0000')
        }

        // The AKE template takes P2 into the formatted text. Details are shown only when the TLV
        // data holds both tag 0xA0 and TAG_FIRST.
        val adfSymAkeV2Command = SeosApduFactory.akeCommand(selectP1)
        if (matchesHeaderPrefix(adfSymAkeV2Command, command)) {
            var receivedValues = ""
            val tlv = parseResponseTlv(command)
            if (tlv != null
                && tlv.hasTag(SeosTag(0xA0))
                && tlv.hasTag(BerTlvTag.TAG_FIRST)
            ) {

                val rndADF = tlv.getTagValue(SeosTag(0xA0))
                val rndRD = tlv.getTagValue(BerTlvTag.TAG_FIRST)

                // Each value is cut to its first 16 hex characters, which is its first 8 bytes. A
                // shorter value makes substring throw, and the error surfaces through
                // describeCommand's fallback.
                receivedValues = ObfuscatedStrings.decodeWithKey("", '\u0097', '\u000b', '\u0000') +
                        HexUtils.toHex(rndADF).substring(0, 16) +
                        ObfuscatedStrings.decodeWithKey("", 'h', '\u009b', '\u0000') +
                        ObfuscatedStrings.decodeString("", '\u00ba', '\u0005') +
                        HexUtils.toHex(rndRD).substring(0, 16) +
                        ObfuscatedStrings.decodeWithKey("", ';', 'I', '\u0002')
            }

            return String.format(
                ObfuscatedStrings.decodeString("", '{', '\u0005'),
                securePrefix, receivedValues, command.header[3]
            )
        }

        val adfEccGA_RD_Command = SeosApduFactory.generalAuthenticateEcc(selectP1)
        if (matchesHeaderPrefix(adfEccGA_RD_Command, command)) {
            val tlv = parseResponseTlv(command)
            var receivedValue = ""
            if (tlv != null) {
                // TAG_FIRST takes priority over TAG_THIRD. With neither tag, or with unparseable
                // data, only the prefix and P2 are formatted.
                if (tlv.hasTag(BerTlvTag.TAG_FIRST)) {
                    receivedValue = ObfuscatedStrings.decodeWithKey("", ':', '\u00aa', '\u0001') +
                            HexUtils.toHex(tlv.getTagValue(BerTlvTag.TAG_FIRST)).substring(0, 16) +
                            ObfuscatedStrings.decodeString("", '\'', '\u0004')
                } else if (tlv.hasTag(BerTlvTag.TAG_THIRD)) {
                    receivedValue = ObfuscatedStrings.decodeWithKey("", '\u008b', 'b', '\u0001') +
                            HexUtils.toHex(tlv.getTagValue(BerTlvTag.TAG_THIRD)).substring(0, 16) +
                            ObfuscatedStrings.decodeString("", '\u00cc', '\u0005')
                }
            }

            return String.format(
                ObfuscatedStrings.decodeString("", '~', '\u0002'),
                securePrefix, receivedValue, command.header[3]
            )
        }

        val adfEccTerminalGA = SeosApduFactory.generalAuthenticateEccTerminalMode(selectP1)
        if (matchesHeaderPrefix(adfEccTerminalGA, command)) {
            val tlv = parseResponseTlv(command)

            var retMsg = ""
            // retMsg stays empty when the data does not parse as TLV, even if the whole-data
            // comparison below would have matched.
            if (tlv != null) {
                val rndOrKey = HexUtils.toHex(command.data)
                // The entire data, as hex, is compared with one decoded string. An exact match
                // gives a fixed label, which takes precedence over any tag found in the TLV.
                retMsg = if (ObfuscatedStrings.decodeString("", ')', '\u0005') == rndOrKey) {
                    ObfuscatedStrings.decodeWithKey("", '\u00ef', 'K', '\u0002')
                } else if (tlv.hasTag(BerTlvTag.TAG_FIRST)) {
                    ObfuscatedStrings.decodeString("", '\u00f5', '\u0001') +
                            HexUtils.toHex(tlv.getTagValue(BerTlvTag.TAG_FIRST)).substring(0, 16) +
                            ObfuscatedStrings.decodeString("", '\u0088', '\u0004')
                } else if (tlv.hasTag(BerTlvTag.TAG_THIRD)) {
                    ObfuscatedStrings.decodeString("", '3', '\u0001') +
                            HexUtils.toHex(tlv.getTagValue(BerTlvTag.TAG_THIRD)).substring(0, 16) +
                            ObfuscatedStrings.decodeWithKey("", '\u00f3', '\u00d3', '\u0001')
                } else {
                    ""
                }
            }
            return String.format(
                ObfuscatedStrings.decodeWithKey("", '\u00bb', '=', '\u0002'),
                securePrefix, retMsg, command.header[3]
            )
        }

        // Builds the template from the same empty AID list as the other ADF select. Any matching
        // command's data is listed as OIDs.
        val selectTerminalAdf = SeosApduFactory.adminSelectAdfCommand(adfAids)
        if (matchesHeaderPrefix(selectTerminalAdf, command)) {
            return securePrefix + ObfuscatedStrings.decodeString("", 'b', '\u0002') + describeTlvObjects(command.data)
        }

        val clearFileSysCommand = SeosApduFactory.clearFileSystemCommand()
        if (matchesHeaderPrefix(clearFileSysCommand, command)) {
            return securePrefix + ObfuscatedStrings.decodeString("", '\u00a6', '\u0004')
        }

        // This is the last known template. On a match, its data is shown as hex.
        val initFileSysCmd = SeosApduFactory.initializeFileSystemCommand(byteArrayOf())
        return if (matchesHeaderPrefix(initFileSysCmd, command)) {
            securePrefix + ObfuscatedStrings.decodeString("", '\u00e8', '\u0005') + HexUtils.toHex(command.data)
        } else {
            // Any command unmatched by every template is described by its complete hex encoding.
            securePrefix + ObfuscatedStrings.decodeWithKey("", '\u0089', '\u00fa', '\u0001') + command.toHexString()
        }
    }

    /**
     * Returns null for absent or empty data and for any exception from BerTlvTag.parse. Callers
     * treat both cases as no TLV.
     */
    private fun parseResponseTlv(command: ApduCommand): BerTlvTag? {
        if (hasData(command)) {
            try {
                return BerTlvTag.parse(command.data)
            } catch (e: Exception) {
                // fall through
            }
        }
        return null
    }

    /**
     * Formats the first Seos object's tag and data as hex, or returns an empty string when no
     * object could be read.
     */
    private fun formatSeosObject(command: ApduCommand): String {
        val obj = parseSeosObject(command)
        var tagStr = ""
        if (obj != null) {
            tagStr = String.format(
                ObfuscatedStrings.decodeString("", '\u00b5', '\u0001'),
                obj.seosTag().tag(),
                HexUtils.toHex(obj.seosData())
            )
        }
        return tagStr
    }

    /**
     * Only IOException is caught here. Any other exception from SeosInputStream propagates to
     * describeCommand's fallback.
     */
    private fun parseSeosObject(command: ApduCommand): SeosObject? {
        if (hasData(command)) {
            try {
                val seosInput = SeosInputStream(command.data)
                return seosInput.readObject()
            } catch(e: IOException) {
                // fall through
            }
        }
        return null
    }

    /**
     * A command counts as having data only when its data array is non-null and has at least one
     * byte.
     */
    private fun hasData(command: ApduCommand): Boolean {
        return command.data != null && !(command.data.size == 0)
    }

    /**
     * Matches when the headers are equal, or when their first three bytes are equal.
     */
    private fun matchesHeaderPrefix(cmd1: ApduCommand, cmd2: ApduCommand): Boolean {
        // The template is rebuilt with the observed command's secure-messaging and chaining flags,
        // so both headers carry the same flags before comparing.
        val modifiedCmd1 = cmd1.copyWithoutData(
            cmd2.usesSecureMessaging(), cmd2.isChained
        )
        val cmd1Header = modifiedCmd1.header
        val cmd2Header = cmd2.header
        // An exact header match is accepted first. Otherwise, equal CLA, INS and P1 is enough, so
        // P2 may differ.
        return if (Arrays.equals(cmd2Header, cmd1Header)) {
            true
        } else {
            Arrays.equals(
                byteArrayOf(cmd1Header[0], cmd1Header[1], cmd1Header[2]),
                byteArrayOf(cmd2Header[0], cmd2Header[1], cmd2Header[2])
            )
        }
    }

    /**
     * Compares the given commands header values.
     */
    private fun matchesFullHeader(cmd1: ApduCommand, cmd2: ApduCommand): Boolean {
        // Same flag alignment as matchesHeaderPrefix, but here every header byte, P2 included,
        // must be equal.
        val cmd1Header =
            cmd1.copyWithoutData(cmd2.usesSecureMessaging(), cmd2.isChained).header
        val cmd2Header = cmd2.header
        return Arrays.equals(cmd2Header, cmd1Header)
    }

    private fun oidToString(oid: Oid): String {
        // The OID's TLV encoding is read by BouncyCastle, and id gives its dotted decimal form.
        val asn1 = ASN1ObjectIdentifier.getInstance(oid.tlvEncode())
        return asn1.id
    }

    /**
     * Reads Seos objects until readObject returns null and joins the dotted form of each OID with
     * a separator. Objects of other types are dropped from the output. An IOException anywhere
     * replaces the whole result with a single label.
     */
    private fun describeTlvObjects(bytes: ByteArray): String {
        try {
            val seosInput = SeosInputStream(bytes)
            // generateSequence ends the sequence at the first null, so reading stops when the
            // stream has no more objects.
            return generateSequence { seosInput.readObject() }
                .mapNotNull { seosObject: SeosObject ->
                    if (seosObject is Oid) {
                        oidToString(seosObject)
                    } else {
                        val message = ObfuscatedStrings.decodeString("", '\u00a9', '\u0002') +
                                seosObject.javaClass.simpleName
                        null
                    }
                }
                .joinToString(ObfuscatedStrings.decodeWithKey("\u000c", '\u00a9', '\u009a', '\u0002'))
        } catch (e: IOException) {
            return ObfuscatedStrings.decodeWithKey("", '8', '\n', '\u0002')
        }
    }
}
