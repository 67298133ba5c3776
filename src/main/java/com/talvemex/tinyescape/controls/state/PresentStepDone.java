package com.talvemex.tinyescape.controls.state;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

class PresentStepDone implements TweenCallback {

	final PresentStep outer;
	
	PresentStepDone(PresentStep outer) {
		this.outer = outer;
	}
	
	/**
	 * Clears the input listener before switching the title screen to state 2.
	 */
	@Override
	public void onEvent(int eventId, BaseTween<?> source) {
		outer.input.clearListener();
		outer.controls.setState(2);
	}
}
