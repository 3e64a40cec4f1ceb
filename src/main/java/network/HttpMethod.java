package network;

/** The HTTP method a request is sent with. */
public enum HttpMethod {
    GET,
    POST
}
