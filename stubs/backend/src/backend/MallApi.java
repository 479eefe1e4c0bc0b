// Part of the backend replacement: the calls of one area of the app (see register).
package backend;

final class MallApi {

    private MallApi() {
    }

    static void register(Backend b) {
    }
}
