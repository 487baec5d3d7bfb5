#!/usr/bin/env bash
# Builds Uranium Inc and starts it in MicroEmulator's window, with the stand-ins from stubs/:
# the null sound device and the score server, which both game hosts reach through the http proxy setting.
set -euo pipefail
cd "$(dirname "$0")"
port=${SCORE_PORT:-8642}
mvn -q -B package -DskipTests
java stubs/ScoreServer.java "$port" &
server=$!
trap 'kill $server' EXIT
mvn -q -B dependency:build-classpath -Dmdep.includeScope=provided -Dmdep.outputFile=target/phone.classpath
ALSA_CONFIG_PATH="$PWD/stubs/asound.conf" java -Dhttp.proxyHost=localhost -Dhttp.proxyPort="$port" \
	-cp "$(cat target/phone.classpath):target/UraniumInc.jar" org.microemu.app.Main --usesystemclassloader --resizableDevice 240 320 GMIDlet
