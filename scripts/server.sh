# Sourced by scripts/start.sh and .ci/run: starts the stand-in backend (stubs/server) unless one already
# answers on port 18080, waits until it serves, and stops it when the calling script exits.
if ! (exec 3<>/dev/tcp/localhost/18080) 2>/dev/null; then
  mkdir -p target
  bash stubs/server/run.sh > target/server.log 2>&1 &
  SERVER_PID=$!
  trap 'kill $SERVER_PID 2>/dev/null || true' EXIT
  for _ in $(seq 1 120); do
    grep -q "listening" target/server.log 2>/dev/null && break
    sleep 0.5
  done
fi
