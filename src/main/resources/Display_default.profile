# Display settings
# A pointer press held this long (ms) counts as a long press.
ui.clicktimeout.millis=500
# Largest popup size, in percent of the screen.
ui.popup.maxheight.percent=90
ui.popup.maxwidth.percent=90
