// Part of the backend replacement: the calls on the app's start path.
package backend;

import com.google.gson.JsonObject;

final class StartApi {

    private StartApi() {
    }

    static void register(Backend b) {
        b.on("client/v2/data/appver", call -> call.store.root.getAsJsonObject("appver"));
        b.on("client/app/info", call -> call.store.root.getAsJsonObject("app_info"));
    }
}
