#!/usr/bin/env bash
# Starts the local servers the app talks to and waits until each answers. Idempotent: a server
# that already answers is left running. Logs: ${TMPDIR:-/tmp}/belvirex-<name>.log
set -euo pipefail
cd "$(dirname "$0")"
LOGS=${TMPDIR:-/tmp}

# PostgreSQL (Debian's cluster; no systemd needed) with the Parse database and its user.
start_postgres() {
  local cluster
  cluster=$(pg_lsclusters -h | awk 'NR==1 {print $1" "$2}')
  pg_lsclusters -h | awk 'NR==1 {exit $4 != "online"}' || pg_ctlcluster $cluster start
  runuser -u postgres -- psql -qtAc "SELECT 1 FROM pg_roles WHERE rolname='belvirex'" | grep -q 1 ||
    runuser -u postgres -- psql -qc "CREATE ROLE belvirex LOGIN PASSWORD 'belvirex'"
  runuser -u postgres -- psql -qtAc "SELECT 1 FROM pg_database WHERE datname='belvirex_parse'" | grep -q 1 ||
    runuser -u postgres -- createdb -O belvirex belvirex_parse
}

# start_node NAME CURL-ARGS...: runs stubs/NAME/index.js unless `curl CURL-ARGS` already succeeds,
# then waits (60 s at most) until it does.
start_node() {
  local name=$1; shift
  if curl -sf -o /dev/null "$@"; then echo "$name: already running"; return; fi
  if [ -f "$name/package-lock.json" ] && [ ! -d "$name/node_modules" ]; then
    (cd "$name" && npm ci --no-audit --no-fund)
  fi
  setsid nohup node "$name/index.js" > "$LOGS/belvirex-$name.log" 2>&1 < /dev/null &
  local pid=$!
  for _ in $(seq 60); do
    if curl -sf -o /dev/null "$@"; then echo "$name: started"; return; fi
    kill -0 $pid 2>/dev/null || break
    sleep 1
  done
  tail -20 "$LOGS/belvirex-$name.log" >&2
  echo "$name did not answer" >&2
  exit 1
}

start_postgres
start_node parse-server -X POST http://127.0.0.1:1337/parse/functions/getApp \
  -H 'X-Parse-Application-Id: belvirex' -H 'X-Parse-Client-Key: belvirex-client-key' \
  -H 'Content-Type: application/json' -d '{"appId":"YOUR_DEFAULT_APP_ID"}'
start_node rest-server http://127.0.0.1:8089/images/ping.png
