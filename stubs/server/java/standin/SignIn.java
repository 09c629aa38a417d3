// Stand-in for the sign-in service, which can't be had here (placeholder while the SDK is written).
package standin;

import java.io.File;

class SignIn {
    private final StandInServer server;

    SignIn(StandInServer server, File accounts) {
        this.server = server;
    }

    StandInServer.Frame serverList(StandInServer.Frame req, String host, int port) {
        return StandInServer.reply(req, null);
    }

    StandInServer.Frame answer(StandInServer.Frame req) {
        server.loggedIn.add(req.uin);
        return StandInServer.reply(req, null);
    }
}
