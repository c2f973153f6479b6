#!/usr/bin/env bash
# Starts the MIDlet in MicroEmulator's window. It needs a display; without one: xvfb-run -a ./start.sh
set -e
cd "$(dirname "$0")"
mvn -q compile dependency:build-classpath -Dmdep.includeScope=runtime -Dmdep.outputFile=target/classpath.txt
# the microemu jars stay before bluecove on the class path (see README)
exec java -Dbluecove.stack=emulator -cp "$(cat target/classpath.txt):target/classes" \
	standin.StartEmulator --appclassloader system "$@" de.alvavex.jobn.navigate.NaviGate
