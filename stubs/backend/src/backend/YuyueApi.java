// Part of the backend replacement: the calls of one area of the app (see register).
package backend;

final class YuyueApi {

    private YuyueApi() {
    }

    static void register(Backend b) {
    }
}
