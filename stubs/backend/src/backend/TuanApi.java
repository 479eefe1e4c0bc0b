// Part of the backend replacement: the calls of one area of the app (see register).
package backend;

final class TuanApi {

    private TuanApi() {
    }

    static void register(Backend b) {
    }
}
