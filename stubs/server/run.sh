#!/bin/bash
# Starts the stand-in backend (BackendServer.java, Java single-file source mode) from the repo root.
# Options: --port N, --key=value or -Dkey=value (override stubs/server/settings.properties).
D=$(cd "$(dirname "$0")" && pwd)
G=~/.m2/repository/com/google/code/gson/gson/2.8.5/gson-2.8.5.jar
[ -f "$G" ] || (cd "$D" && mvn -q dependency:get -Dartifact=com.google.code.gson:gson:2.8.5) || exit 1
J=(); A=()
for a in "$@"; do case "$a" in -D*) J+=("$a") ;; *) A+=("$a") ;; esac; done
exec java -cp "$G" -Dsettings="$D/settings.properties" "${J[@]}" "$D/BackendServer.java" "${A[@]}"
