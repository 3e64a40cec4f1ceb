package request;

import java.util.LinkedHashMap;
import java.util.Map;

import network.HttpMethod;
import network.ImagePart;

/** A multipart/form-data request: text fields and files, sent by HttpExecutor. */
public class MultipartRequest {
    private final String url;
    private final HttpMethod method;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, ImagePart> files = new LinkedHashMap<>();

    public MultipartRequest(String url, HttpMethod method) {
        this.url = url;
        this.method = method;
    }

    public MultipartRequest addParam(String name, String value) {
        params.put(name, value);
        return this;
    }

    public MultipartRequest addFile(String name, ImagePart file) {
        files.put(name, file);
        return this;
    }

    public String getUrl() {
        return url;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, ImagePart> getFiles() {
        return files;
    }
}
