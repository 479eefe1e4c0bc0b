// Part of the backend replacement: the calls of one area of the app (see register).
package backend;

final class AddressApi {

    private AddressApi() {
    }

    static void register(Backend b) {
    }
}
