// Stand-in for the app's recruitment server: one of its paths.
package backend;

/**
 * Turns one request to a path into the reply body, reading and changing the shared store.
 */
interface Route {

	String handle(Request request, Store store) throws Exception;
}
