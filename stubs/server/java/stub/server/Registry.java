// Project's local stand-in for the app's servers: the push registry that app/registry/BaseClient
// posts device registrations to.
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

final class Registry {

    /** Body members that identify a device, in the order they are looked for. */
    private static final String[] DEVICE_KEYS = {"deviceId", "deviceToken", "pushToken", "token", "installationId", "clientId"};

    private Registry() {
    }

    static Http.Res handle(StandInServer s, Http.Req req, String rest) {
        String path = String.join("/", StandInServer.segments(rest));
        if (!"api/v1/registry/device".equals(path) && !"api/v1/registry/devices".equals(path)) {
            return Http.Res.error(404, "the registry answers /event/api/v1/registry/device");
        }
        if (!authorized(s, req.header("Authorization"))) {
            return Http.Res.error(401, "unknown registry token");
        }
        if ("GET".equals(req.method) && path.endsWith("devices")) {
            List<JsonObject> devices = new ArrayList<>();
            for (String id : s.store().ids("devices")) {
                devices.add(s.store().get("devices", id));
            }
            JsonObject doc = new JsonObject();
            doc.add("data", Store.array(devices));
            return Http.Res.json(200, doc);
        }
        if (!"POST".equals(req.method) || path.endsWith("devices")) {
            return Http.Res.error(405, "register a device with POST /event/api/v1/registry/device");
        }
        JsonElement body = req.json();
        if (body == null || !body.isJsonObject()) {
            return Http.Res.error(400, "the body must be a JSON object");
        }
        JsonObject registration = body.getAsJsonObject();
        String id = null;
        for (String k : DEVICE_KEYS) {
            if (Store.str(registration, k) != null && !Store.str(registration, k).isEmpty()) {
                id = Store.str(registration, k);
                break;
            }
        }
        if (id == null) {
            id = "device-" + sha1(registration.toString()).substring(0, 12);
        }
        boolean known = s.store().get("devices", id) != null;
        JsonObject device = new JsonObject();
        device.addProperty("type", "devices");
        device.addProperty("id", id);
        JsonObject a = registration.deepCopy();
        a.addProperty("registered-at", StandInServer.isoNow());
        device.add("attributes", a);
        s.store().putObject("devices", device);
        JsonObject doc = new JsonObject();
        doc.add("data", Store.identifier("devices", id));
        return Http.Res.json(known ? 200 : 201, doc);
    }

    private static boolean authorized(StandInServer s, String header) {
        if (header == null || header.isEmpty()) {
            return false;
        }
        String token = header.startsWith("Bearer ") ? header.substring(7) : header;
        for (String id : s.store().ids("registry-clients")) {
            if (token.equals(Store.attr(s.store().get("registry-clients", id), "auth-token"))) {
                return true;
            }
        }
        return false;
    }

    private static String sha1(String text) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (byte x : d) {
                b.append(String.format("%02x", x));
            }
            return b.toString();
        } catch (Exception e) {
            return Integer.toHexString(text.hashCode());
        }
    }
}
