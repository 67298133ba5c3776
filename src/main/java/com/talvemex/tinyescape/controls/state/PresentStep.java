package com.talvemex.tinyescape.controls.state;

import com.talvemex.tinyescape.game.TouchControls;

/**
 * Final chimney step. It waits for the title screen to finish, then hands off to PresentStepDone.
 */
class PresentStep implements c.a.f {
	final TitleScreen controls;
	final TouchControls input;
	
	PresentStep(SantaChimneyScene scene, TitleScreen controls, TouchControls input) {
		
		this.controls = controls;
		this.input = input;
	}

	@Override
	public void a(int eventId, c.a.a_2<?> source) {
		controls.fadeIn(new PresentStepDone(this));
	}
}
