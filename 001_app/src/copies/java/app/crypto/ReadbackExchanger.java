package app.crypto;

import com.assaabloy.mobilekeys.api.internal.readback.Apdus;
import com.assaabloy.mobilekeys.api.internal.readback.Open;
import com.assaabloy.mobilekeys.api.session.ReaderSession;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.util.SeosConstants;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ReadbackExchanger {
    private final KeyStore2 sessionProvider;
    private final String readerId;
    private final String endpointId;
    private HttpClient transport = new HttpTransport();

    public ReadbackExchanger(final KeyStore2 sessionProvider, final String readerId,
                             final String endpointId) {
        this.sessionProvider = sessionProvider;
        this.readerId = readerId;
        this.endpointId = endpointId;
    }

    private List<String> exchangeApdus(final ReaderSession readerSession,
                                       final List<String> apdus) {
        final List<String> resolvedApdus = new ArrayList<>(apdus.size());
        ApduResult apduResult;
        for (final String hexApdu : apdus) {
            apduResult = readerSession.process(ApduCommand.parseHexString(hexApdu));
            resolvedApdus.add(apduResult.toHexString());

            while (apduResult.isMoreDataStatus()) {
                apduResult = readerSession.process(
                        SeosApduFactory.getResponseCommand(apduResult.status()));
                resolvedApdus.add(apduResult.toHexString());
            }

            if (!apduResult.isValidStatus()) {
                break;
            }
        }
        return resolvedApdus;
    }

    public void runReadback(final String serviceUrl) throws TransportException {
        ReaderSession readerSession = null;
        try {
            final String payload = new Gson().toJson(new Open(readerId, endpointId));
            final ApiResponse response = transport.sendRequestWithBody(serviceUrl,
                    payload, HttpClient.KeyKind.OPEN);

            if (!response.isSuccess()) {
                throw new ReaderException(StringDecoder.decode("", 'g', '\u0001')
                        + response.getStatusCode());
            }

            Apdus apdus = new Gson().fromJson(response.getBody(), Apdus.class);

            if (apdus != null && !apdus.getReadbackApdus().isEmpty()) {
                readerSession = sessionProvider.openReaderSession(
                        SeosConstants.getSeosAppletAid(), false);

                while (apdus != null && !apdus.getReadbackApdus().isEmpty()) {
                    final List<String> resolvedApdus = exchangeApdus(readerSession,
                            apdus.getReadbackApdus());
                    final String body = new Gson().toJson(
                            new Apdus(apdus.getSessionId(), resolvedApdus));

                    final ApiResponse exchangeResponse = transport.sendRequestWithBody(serviceUrl,
                            body, HttpClient.KeyKind.EXCHANGE);

                    if (!exchangeResponse.isSuccess()) {
                        throw new ReaderException(StringDecoder.decode("", '8', '\u0004')
                                + exchangeResponse.getStatusCode());
                    }

                    apdus = new Gson().fromJson(exchangeResponse.getBody(), Apdus.class);
                }
            }
        } finally {
            if (readerSession != null) {
                readerSession.close();
            }
        }
    }

    public void setTransport(final HttpClient transport) {
        this.transport = transport;
    }
}
