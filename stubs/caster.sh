#!/usr/bin/env bash
# Stand-in NTRIP caster for tests and the example: Debian rtklib's str2str serves mount point
# RTCM32_GGB on 127.0.0.1:PORT for one account, fed once a second with RTCM 3 messages (1005,
# station position) that the feeder below builds. What clients send to the caster (their GGA)
# is relayed back to the feeder and appended to GGA_LOG.
# usage: caster.sh PORT USER PASSWORD GGA_LOG
set -u
port=$1 user=$2 password=$3 log=$4
feed=$((port + 1))
trap 'kill $(jobs -p) 2>/dev/null' EXIT
trap exit TERM INT
str2str -in "tcpsvr://:$feed" -out "ntripc://$user:$password@:$port/RTCM32_GGB" -b 1 2>/dev/null &
python3 - "$feed" "$log" <<'PY' &
import select, socket, sys, time

def crc24q(data):
    crc = 0
    for b in data:
        crc ^= b << 16
        for _ in range(8):
            crc <<= 1
            if crc & 0x1000000:
                crc ^= 0x1864CFB
    return crc & 0xFFFFFF

def rtcm1005(x, y, z):
    fields = [(1005, 12), (1, 12), (0, 6), (1, 1), (0, 1), (0, 1), (0, 1),
              (x & (2**38 - 1), 38), (0, 1), (0, 1), (y & (2**38 - 1), 38), (0, 2), (z & (2**38 - 1), 38)]
    value, bits = 0, 0
    for v, n in fields:
        value, bits = (value << n) | v, bits + n
    payload = value.to_bytes(bits // 8, "big")
    frame = bytes([0xD3, len(payload) >> 8, len(payload) & 0xFF]) + payload
    return frame + crc24q(frame).to_bytes(3, "big")

message = rtcm1005(-23000000000, 54000000000, 24000000000)
feed, log = int(sys.argv[1]), sys.argv[2]
while True:
    try:
        conn = socket.create_connection(("127.0.0.1", feed))
        break
    except OSError:
        time.sleep(0.1)
while True:
    conn.sendall(message)
    deadline = time.time() + 1
    while time.time() < deadline:
        ready, _, _ = select.select([conn], [], [], max(0, deadline - time.time()))
        if ready:
            data = conn.recv(4096)
            if not data:
                sys.exit(0)
            with open(log, "ab") as f:
                f.write(data)
PY
wait
