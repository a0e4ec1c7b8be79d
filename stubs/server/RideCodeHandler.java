// Part of the stand-in backend (see StubServer): the endpoints of part 5 (ride code).
package server;

final class RideCodeHandler implements StubServer.Handler {

    @Override
    public void register(Routes routes, State state) {
    }
}
