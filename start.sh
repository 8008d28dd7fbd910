#!/bin/sh
# Builds the game, starts the game's server stand-in (stubs/GameServer.java) on 127.0.0.1:8077,
# the address in hangman2.jad, and runs the game in a MicroEmulator window.
set -e
cd "$(dirname "$0")"
mvn -q -DskipTests package dependency:build-classpath -Dmdep.includeScope=provided -Dmdep.outputFile=target/classpath.txt
java stubs/GameServer.java 8077 &
server=$!
trap 'kill $server' EXIT
java -cp target/classes:$(cat target/classpath.txt) org.microemu.app.Main --propertiesjad hangman2.jad z.playw.hangman2.GameMIDlet
