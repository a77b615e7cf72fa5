package com.dornenex.layout.widget.colorpickerview;

/** Called when a colour is picked (fromUser: by a touch, not by setInitialColor). */
public interface ColorEnvelopeListener {
    void onColorSelected(ColorEnvelope envelope, boolean fromUser);
}
