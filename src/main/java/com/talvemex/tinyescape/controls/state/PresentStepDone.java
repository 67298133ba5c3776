/*
 * Runs when the fade started by PresentStep ends: it clears the shared input listener, then
 * switches the title screen to state 2.
 */
package com.talvemex.tinyescape.controls.state;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

class PresentStepDone implements TweenCallback {

	final PresentStep presentStep;
	
	PresentStepDone(PresentStep presentStep) {
		this.presentStep = presentStep;
	}
	
	@Override
	public void onEvent(int eventId, BaseTween<?> source) {
		presentStep.input.clearListener();
		presentStep.world.setState(2);
	}
}
