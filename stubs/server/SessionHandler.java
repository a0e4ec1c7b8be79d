// Part of the stand-in backend (see StubServer): the endpoints of part 1 (foundation (start path, session housekeeping)).
package server;

final class SessionHandler implements StubServer.Handler {

    @Override
    public void register(Routes routes) {
    }
}
