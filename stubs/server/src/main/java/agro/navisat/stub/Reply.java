// Stand-in for the AMS back-end servers (not available here): a reply with its own status or
// content type, for the handlers that need more than "200 and this object as JSON".
package agro.navisat.stub;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * A handler returns either any object (sent as JSON with status 200) or a Reply.
 * {@code Reply.json(404, body)}, {@code Reply.file(path)}, {@code Reply.text(200, "1")}.
 */
public final class Reply {
    final int status;
    final String contentType;
    final byte[] body;

    private Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    public static Reply json(int status, Object body) {
        return new Reply(status, "application/json; charset=utf-8",
                StubServer.GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    public static Reply text(int status, String text) {
        return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply bytes(int status, String contentType, byte[] body) {
        return new Reply(status, contentType, body);
    }

    /** The file's bytes, typed from its name; 404 when it is not there. */
    public static Reply file(Path path) throws IOException {
        if (!Files.isRegularFile(path)) {
            return json(404, StubServer.error("No such file"));
        }
        String type = Files.probeContentType(path);
        return new Reply(200, type == null ? "application/octet-stream" : type, Files.readAllBytes(path));
    }
}
