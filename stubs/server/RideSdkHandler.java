// Part of the stand-in backend (see StubServer): the endpoints of part 6 (ride-code SDK (qrsdk)).
package server;

final class RideSdkHandler implements StubServer.Handler {

    @Override
    public void register(Routes routes, State state) {
    }
}
