/*
 * Wraps Swing's SpinnerNumberModel as a session-managed spinner model, built with its no-argument
 * constructor and exposed with the right type by getBasicSpinnerNumberModel.
 */
package com.solvozo.base.client;

import javax.swing.SpinnerNumberModel;

public class UISpinnerNumberModel extends UIAbstractSpinnerModel {

	public class BasicSpinnerNumberModel extends SpinnerNumberModel {

		private static final long serialVersionUID = 1L;
	}

	@Override
	protected Object createBasicObject(Object[] initialState) {
		return new BasicSpinnerNumberModel();
	}

	public BasicSpinnerNumberModel getBasicSpinnerNumberModel() {
		// The cast holds because createBasicObject always builds a BasicSpinnerNumberModel.
		return (UISpinnerNumberModel.BasicSpinnerNumberModel) getBasicObject();
	}

}
