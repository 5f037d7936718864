#!/usr/bin/env bash
# Stand-in run for local use: prepares the excalibur database with the sample calls, builds the
# program, starts stubs/java/standin/StandInServer on the sample data in place of the outside
# services, and runs main.OathkeeperMain against them (arguments are passed through). Mail goes
# to the outbox folder target/outbox instead of being sent.
set -euo pipefail

cd "$(dirname "${BASH_SOURCE[0]}")/.."

bash stubs/db.sh
mariadb -uroot -h127.0.0.1 excalibur < stubs/sample/calls.sql

mvn -B -q -DskipTests package

java -cp 'target/classes:target/lib/*' standin.StandInServer stubs/sample &
standin_pid=$!
trap 'kill "$standin_pid" 2>/dev/null || true; wait "$standin_pid" 2>/dev/null || true' EXIT

# Any HTTP answer (the stand-in says 404 for /) means it is listening.
for _ in $(seq 1 30); do
    if curl -s -o /dev/null http://127.0.0.1:80/; then
        break
    fi
    if ! kill -0 "$standin_pid" 2>/dev/null; then
        echo "run.sh: StandInServer exited early" >&2
        exit 1
    fi
    sleep 1
done
if ! curl -s -o /dev/null http://127.0.0.1:80/; then
    echo "run.sh: StandInServer does not answer on 127.0.0.1:80" >&2
    exit 1
fi

mkdir -p target/outbox
java -Djdk.net.hosts.file=stubs/hosts -Dcommservice.outbox=target/outbox \
    -cp 'target/classes:target/lib/*' main.OathkeeperMain "$@"
