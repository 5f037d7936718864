#!/usr/bin/env bash
# Stand-in setup for local runs: makes the program's `excalibur` MariaDB database usable on
# 127.0.0.1:3306 (starts MariaDB if it does not answer, applies the schema, and creates the
# program's user exactly as the code spells it). Safe to run again.
set -euo pipefail

cd "$(dirname "${BASH_SOURCE[0]}")/.."

DB=excalibur
# The code's placeholders, kept literally (angle brackets included).
DB_USER='<DB_USER>'
DB_PASSWORD='<DB_PASSWORD>'

sql() {
    mariadb -uroot -h127.0.0.1 "$@"
}

if ! sql -e 'select 1' >/dev/null 2>&1; then
    echo "db.sh: starting MariaDB" >&2
    if id mysql >/dev/null 2>&1 && [ ! -d /run/mysqld ]; then
        install -d -o mysql -g mysql /run/mysqld
    fi
    start-stop-daemon --start --oknodo --background --exec /usr/sbin/mariadbd
    for _ in $(seq 1 30); do
        if sql -e 'select 1' >/dev/null 2>&1; then
            break
        fi
        sleep 1
    done
    if ! sql -e 'select 1' >/dev/null 2>&1; then
        echo "db.sh: MariaDB does not answer on 127.0.0.1:3306 after 30 s" >&2
        exit 1
    fi
fi

sql -e "CREATE DATABASE IF NOT EXISTS \`$DB\`"
sql "$DB" < src/main/resources/db/excalibur.sql

for host in localhost 127.0.0.1 %; do
    sql -e "CREATE USER IF NOT EXISTS '$DB_USER'@'$host' IDENTIFIED BY '$DB_PASSWORD';
            GRANT ALL ON \`$DB\`.* TO '$DB_USER'@'$host';"
done

echo "db.sh: database $DB ready on 127.0.0.1:3306 for user $DB_USER" >&2
