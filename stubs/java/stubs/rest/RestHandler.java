/* REST stand-in (no real servers here): one area of the server; answers the calls it knows. */
package stubs.rest;

public interface RestHandler {
    /** The answer to the call, or null when the path is not this area's. */
    RestResponse handle(RestCall call) throws Exception;
}
