#!/bin/bash
# Builds the component and runs every test. Starts throwaway PostgreSQL and MariaDB servers bound to
# 127.0.0.1, with their data under target/db (PostgreSQL's in /tmp, linked from there, when the
# checkout is closed to the postgres user), hands their JDBC URLs to the tests as system
# properties, and stops them afterwards. Extra arguments go to Maven (e.g. -Dtest=ReaderTest).
set -u
cd "$(dirname "$0")/.."
DB="$PWD/target/db"
PG_PORT=${PG_PORT:-55432}
MY_PORT=${MY_PORT:-53306}
PG_BIN=$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -1)

stop() {
    [ -f "$DB/pg/postmaster.pid" ] && runuser -u postgres -- "$PG_BIN/pg_ctl" -D "$(readlink -f "$DB/pg")" -m immediate stop >/dev/null 2>&1
    [ -f "$DB/my.pid" ] && kill "$(cat "$DB/my.pid")" 2>/dev/null
    sleep 1
}
[ -d "$DB" ] && stop
[ -L "$DB/pg" ] && rm -rf "$(readlink -f "$DB/pg")"
rm -rf "$DB" && mkdir -p "$DB/pg" "$DB/my"
PG_DATA="$DB/pg"
if ! runuser -u postgres -- test -x "$DB"; then
    # The checkout's folder is closed to the postgres user: its data goes to /tmp, linked from target/db/pg.
    rmdir "$PG_DATA" && PG_DATA=$(mktemp -d /tmp/pgdata.XXXXXX) && ln -s "$PG_DATA" "$DB/pg"
fi
chown postgres "$PG_DATA" && chmod 700 "$PG_DATA"
trap stop EXIT

runuser -u postgres -- "$PG_BIN/initdb" -D "$PG_DATA" -U postgres --auth=trust >"$DB/pg-init.log" 2>&1 || { cat "$DB/pg-init.log"; exit 1; }
runuser -u postgres -- "$PG_BIN/pg_ctl" -D "$PG_DATA" -w -l "$PG_DATA/server.log" \
    -o "-c listen_addresses=127.0.0.1 -p $PG_PORT -k $PG_DATA" start >/dev/null || { cat "$PG_DATA/server.log"; exit 1; }

mariadb-install-db --no-defaults --user=root --datadir="$DB/my" --auth-root-authentication-method=normal \
    >"$DB/my-init.log" 2>&1 || { cat "$DB/my-init.log"; exit 1; }
mariadbd --no-defaults --user=root --datadir="$DB/my" --bind-address=127.0.0.1 --port="$MY_PORT" \
    --socket="$DB/my.sock" --pid-file="$DB/my.pid" --log-error="$DB/my.log" &
for i in $(seq 1 60); do
    mariadb --no-defaults -h127.0.0.1 -P"$MY_PORT" -uroot -e "CREATE DATABASE IF NOT EXISTS dt" 2>/dev/null && break
    sleep 1
done

mvn -B test -Dpg.url="jdbc:postgresql://127.0.0.1:$PG_PORT/postgres?user=postgres" \
    -Dmysql.url="jdbc:mariadb://127.0.0.1:$MY_PORT/dt?user=root" "$@"
