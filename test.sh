#!/usr/bin/env bash
# Builds the project and runs every test against a throwaway PostgreSQL that holds the loader schema:
# installs Debian's postgresql when its server is missing, starts it on this machine (as the postgres
# user when run as root), hands its URL to the tests in D208_DB_URL and stops it at the end.
set -euo pipefail
cd "$(dirname "$0")"
if ! ls /usr/lib/postgresql/*/bin/pg_ctl >/dev/null 2>&1; then
  apt-get update && DEBIAN_FRONTEND=noninteractive apt-get install -y postgresql
fi
bin=$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -n 1)
port=${D208_TEST_PORT:-54329}
data=$(mktemp -d)
as_server() { if [ "$(id -u)" = 0 ]; then runuser -u postgres -- "$@"; else "$@"; fi; }
if [ "$(id -u)" = 0 ]; then chown postgres "$data"; fi
trap 'as_server "$bin/pg_ctl" -D "$data/db" -m fast stop >/dev/null 2>&1 || true; rm -rf "$data"' EXIT
as_server "$bin/initdb" -D "$data/db" -U postgres -A trust >/dev/null
as_server "$bin/pg_ctl" -D "$data/db" -l "$data/log" -w \
  -o "-p $port -k $data -c listen_addresses=127.0.0.1" start >/dev/null
"$bin/psql" -h 127.0.0.1 -p "$port" -U postgres -v ON_ERROR_STOP=1 -q -c 'CREATE DATABASE d208'
"$bin/psql" -h 127.0.0.1 -p "$port" -U postgres -d d208 -v ON_ERROR_STOP=1 -q < db/d208_loader.sql
export D208_DB_URL="jdbc:postgresql://127.0.0.1:$port/d208?user=postgres"
mvn -B package "$@"
