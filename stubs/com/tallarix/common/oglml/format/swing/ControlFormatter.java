package com.tallarix.common.oglml.format.swing;

import javax.swing.JLabel;

/**
 * Stand-in for the panel host's control formatter. A style reads {@code <key:value;...>}; only
 * txt-align (west, center, east) is applied, to a JLabel, other keys are ignored.
 */
public class ControlFormatter {
	private static final ControlFormatter DEFAULT = new ControlFormatter();

	public static ControlFormatter getDefault() {
		return DEFAULT;
	}

	public void formatControl(String style, Object control) {
		String body = style.replaceAll("^<|>$", "");
		for (String entry : body.split(";")) {
			String[] keyValue = entry.split(":", 2);
			if (keyValue.length == 2 && "txt-align".equals(keyValue[0].trim()) && control instanceof JLabel) {
				switch (keyValue[1].trim()) {
				case "west":
					((JLabel) control).setHorizontalAlignment(JLabel.LEFT);
					break;
				case "center":
					((JLabel) control).setHorizontalAlignment(JLabel.CENTER);
					break;
				case "east":
					((JLabel) control).setHorizontalAlignment(JLabel.RIGHT);
					break;
				default:
					break;
				}
			}
		}
	}
}
