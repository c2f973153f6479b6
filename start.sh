#!/usr/bin/env bash
# Starts the MIDlet in MicroEmulator's window, on a phone with a 240x320 screen. It needs a display;
# without one: xvfb-run -a ./start.sh
# --without-nokia-ui: as on a phone without the Nokia UI API, the class path lacks the DeviceControl stand-in.
set -e
cd "$(dirname "$0")"
mvn -q compile dependency:build-classpath -Dmdep.includeScope=runtime -Dmdep.outputFile=target/classpath.txt
CLASSES=target/classes
if [ "$1" = "--without-nokia-ui" ]; then
	shift
	rm -rf target/classes-without-nokia-ui
	cp -r target/classes target/classes-without-nokia-ui
	rm -r target/classes-without-nokia-ui/com/nokia
	CLASSES=target/classes-without-nokia-ui
fi
# the microemu jars stay before bluecove on the class path (see README)
exec java -Dbluecove.stack=emulator -cp "$(cat target/classpath.txt):$CLASSES" \
	standin.StartEmulator --appclassloader system --resizableDevice 240 320 "$@" de.alvavex.jobn.navigate.NaviGate
