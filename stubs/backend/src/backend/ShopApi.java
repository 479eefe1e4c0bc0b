// Part of the backend replacement: the calls of one area of the app (see register).
package backend;

final class ShopApi {

    private ShopApi() {
    }

    static void register(Backend b) {
    }
}
