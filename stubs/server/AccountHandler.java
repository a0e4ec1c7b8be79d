// Part of the stand-in backend (see StubServer): the endpoints of part 3 (account).
package server;

final class AccountHandler implements StubServer.Handler {

    @Override
    public void register(Routes routes, State state) {
    }
}
