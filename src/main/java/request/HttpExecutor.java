package request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

import com.quasavel.whocalledme.util.HttpClient;

import network.ImagePart;

/**
 * Sends multipart requests on the calling thread. The URL goes through HttpClient.rewrite, so the
 * lookup server's hosts reach the configured server like the app's other requests.
 */
public enum HttpExecutor {
    INSTANCE;

    private static final int TIMEOUT = 30 * 1000;

    public HttpResult execute(MultipartRequest request) {
        HttpURLConnection conn = null;
        try {
            String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
            conn = (HttpURLConnection) new URL(HttpClient.rewrite(request.getUrl())).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod(request.getMethod().name());
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            OutputStream out = conn.getOutputStream();
            out.write(body(request, boundary));
            out.close();
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                return HttpResult.failure(new IOException("HTTP " + code));
            }
            return HttpResult.success(HttpClient.readBody(conn, "UTF-8"));
        } catch (Exception e) {
            return HttpResult.failure(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static byte[] body(MultipartRequest request, String boundary) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (Map.Entry<String, String> param : request.getParams().entrySet()) {
            write(body, "--" + boundary + "\r\n");
            write(body, "Content-Disposition: form-data; name=\"" + param.getKey() + "\"\r\n\r\n");
            write(body, (param.getValue() == null ? "" : param.getValue()) + "\r\n");
        }
        for (Map.Entry<String, ImagePart> file : request.getFiles().entrySet()) {
            ImagePart part = file.getValue();
            write(body, "--" + boundary + "\r\n");
            write(body, "Content-Disposition: form-data; name=\"" + file.getKey() + "\"; filename=\""
                    + part.getFileName() + "\"\r\n");
            write(body, "Content-Type: " + part.getContentType() + "\r\n\r\n");
            body.write(part.getData());
            write(body, "\r\n");
        }
        write(body, "--" + boundary + "--\r\n");
        return body.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }
}
