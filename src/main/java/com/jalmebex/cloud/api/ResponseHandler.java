/*
 * Base HTTP response handler for the cloud services. Errors go to the owning CloudService's
 * handleError. A successful body is either streamed through a Jackson parser into parseBody, which
 * subclasses override, or copied to a file. The constructor used decides which of the two happens.
 */
package com.jalmebex.cloud.api;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.JsonParser;
import com.jalmebex.support.http.HttpHandler;
import com.jalmebex.support.http.HttpUtils;
import com.jalmebex.support.http.TransferListener;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ProtocolException;

public class ResponseHandler extends HttpHandler {

    final CloudService owner;
    private String outputPath;
    private boolean parseJson;

    /**
     * This constructor leaves parseJson false, so the body is saved to the path s.
     */
    public ResponseHandler(CloudService cloudservice, String s, TransferListener c1) {
        super(c1);
        owner = cloudservice;
        outputPath = s;
    }

    /**
     * Here outputPath stays null, so with flag false the body is neither parsed nor saved.
     */
    public ResponseHandler(CloudService cloudservice, boolean flag, TransferListener c1) {
        super(c1);
        owner = cloudservice;
        parseJson = flag;
    }

    @Override
    public void onError(int i, String s)
            throws ApiException, ApiFailureException, ProtocolException {
        owner.handleError(i, s);
    }

    // Either parses the body as JSON or saves it to outputPath.
    @Override
    public void onResponse(int i, String s, String s1, InputStream inputstream)
            throws ApiFailureException, IOException {
        if (parseJson) {
            JsonParser parser = CloudService.jsonFactory.createParser(inputstream);
            try {
                parseBody(parser);
            } catch (JsonProcessingException e) {
                e.printStackTrace();
                // Malformed JSON comes out as a ProtocolException carrying the parser's message,
                // and the parser is closed either way.
                throw new ProtocolException(e.getMessage());
            } finally {
                parser.close();
            }
        } else if (outputPath != null) {
            FileOutputStream outputstream = null;
            try {
                // An existing file at outputPath is overwritten, not appended to.
                outputstream = (new FileOutputStream(outputPath));
                HttpUtils.copy(inputstream, outputstream, listener);
            } finally {
                HttpUtils.close(outputstream);
            }
        }
    }

    protected void parseBody(JsonParser parser)
            throws IOException {
    }
}
