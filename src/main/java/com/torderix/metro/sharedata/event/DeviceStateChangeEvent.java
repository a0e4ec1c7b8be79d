/*
 * Immutable event pairing the device feature that changed with its new on or off state; both
 * values are fixed at construction.
 */
package com.torderix.metro.sharedata.event;

/**
 * A device state (network, bluetooth, NFC) went on or off.
 */
public class DeviceStateChangeEvent {

    public enum StateType {
        NETWORK, BLUETOOTH, NFC
    }

    public enum State {
        ON, OFF
    }

    private final StateType stateType;
    private final State state;

    /**
     * Neither argument is checked, so either getter may return null.
     */
    public DeviceStateChangeEvent(StateType stateType, State state) {
        this.stateType = stateType;
        this.state = state;
    }

    public StateType getStateType() {
        return stateType;
    }

    public State getState() {
        return state;
    }
}
