// Part of the stand-in backend (see StubServer): the endpoints of part 2 (home).
package server;

final class HomeHandler implements StubServer.Handler {

    @Override
    public void register(Routes routes, State state) {
    }
}
