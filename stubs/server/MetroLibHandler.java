// Part of the stand-in backend (see StubServer): the endpoints of part 8 (metrolib).
package server;

final class MetroLibHandler implements StubServer.Handler {

    @Override
    public void register(Routes routes, State state) {
    }
}
