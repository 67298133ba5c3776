package com.talvemex.tinyescape.controls.state;

class PresentStepDone implements c.a.f {

	final PresentStep outer;
	
	PresentStepDone(PresentStep outer) {
		this.outer = outer;
	}
	
	/**
	 * Clears the input listener before switching the title screen to state 2.
	 */
	@Override
	public void a(int eventId, c.a.a_2<?> source) {
		outer.input.clearListener();
		outer.controls.setState(2);
	}
}
