// Part of the stand-in backend (see StubServer): the endpoints of part 4 (pay).
package server;

final class PayHandler implements StubServer.Handler {

    @Override
    public void register(Routes routes, State state) {
    }
}
