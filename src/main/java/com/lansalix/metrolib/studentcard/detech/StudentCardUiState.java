/*
 * Closed set of states the view model emits and the activity maps to fragments. Success and Fail
 * carry the CardState whose result is shown, while the other states carry no data.
 */
package com.lansalix.metrolib.studentcard.detech;

public interface StudentCardUiState {
    class Reading implements StudentCardUiState {
    }

    class Confirm implements StudentCardUiState {
    }

    class Working implements StudentCardUiState {

    }

    class Success implements StudentCardUiState {
        public StudentCardViewModel.CardState cardState;

        public Success(StudentCardViewModel.CardState cardState) {

            this.cardState = cardState;
        }
    }

    class Fail implements StudentCardUiState {
        public StudentCardViewModel.CardState cardState;

        public Fail(StudentCardViewModel.CardState cardState) {

            this.cardState = cardState;
        }
    }

    class NotSupport implements StudentCardUiState {
    }

    ;
}
