// Part of the backend replacement: the calls of one area of the app (see register).
package backend;

final class MessageApi {

    private MessageApi() {
    }

    static void register(Backend b) {
    }
}
