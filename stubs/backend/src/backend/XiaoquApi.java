// Part of the backend replacement: the calls of one area of the app (see register).
package backend;

final class XiaoquApi {

    private XiaoquApi() {
    }

    static void register(Backend b) {
    }
}
