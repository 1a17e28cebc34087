#!/bin/sh
# Starts the stand-in game with the mod and its mixins; build first (see README).
cd "$(dirname "$0")"
exec java -javaagent:stubs/target/tenzzle-stubs-1.0.jar -cp "target/classes:$(cat target/classpath.txt)" standin.Main "$@"
