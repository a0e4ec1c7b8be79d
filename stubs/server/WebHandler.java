// Part of the stand-in backend (see StubServer): the endpoints of part 7 (web).
package server;

final class WebHandler implements StubServer.Handler {

    @Override
    public void register(Routes routes, State state) {
    }
}
