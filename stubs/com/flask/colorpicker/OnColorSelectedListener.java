// Small replacement for the colour picker library, which is not served: told of each touched colour.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
