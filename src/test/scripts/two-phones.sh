#!/usr/bin/env bash
# Two phones side by side, each a start program (AppStart) in a network namespace of its own, as root:
#   two-phones.sh up [apart]   namespaces nsTa, nsTb (the phones) and nsTs (the stand-in servers, started once there
#                              for both); each phone reaches the servers over its mobile data (rmnetT). Phone A's Wi-Fi
#                              (wlanT) holds the hotspot's address 192.168.43.1, joined by a veth pair to B's Wi-Fi,
#                              which gets its address from A when it joins (`wifi SSID` touch). With "apart" the phones
#                              have no Wi-Fi between them: they reach the servers but not each other.
#   two-phones.sh a|b          runs phone A or B, its touches on standard input (see AppStart)
#   two-phones.sh down         stops the servers and removes the namespaces
# T is $TWO_PHONES_TAG (default tp). Build first: mvn -B -q test-compile
set -euo pipefail
cd "$(dirname "$0")/../../.."
T=${TWO_PHONES_TAG:-tp}
DIR=$PWD/target/two-phones/$T
SERVERS=10.0.0.1
case "${1:-}" in
up)
  mkdir -p $DIR
  for n in a b s; do ip netns add ns${T}$n; ip -n ns${T}$n link set lo up; done
  ip -n ns${T}s addr add $SERVERS/32 dev lo
  for n in a b; do
    i=$([ $n = a ] && echo 1 || echo 2)
    ip link add rmnet$T netns ns${T}$n type veth peer name veth$T$n netns ns${T}s
    ip -n ns${T}s addr add 10.0.$i.1/24 dev veth$T$n; ip -n ns${T}s link set veth$T$n up
    ip -n ns${T}$n addr add 10.0.$i.2/24 dev rmnet$T; ip -n ns${T}$n link set rmnet$T up
    ip -n ns${T}$n route add $SERVERS via 10.0.$i.1
  done
  if [ "${2:-}" != apart ]; then
    ip link add wlan$T netns ns${T}a type veth peer name wlan$T netns ns${T}b
    ip -n ns${T}a addr add 192.168.43.1/24 dev wlan$T
    for n in a b; do ip -n ns${T}$n link set wlan$T up; ip -n ns${T}$n route add 255.255.255.255/32 dev wlan$T; done
  fi
  sed "s/^127\.0\.0\.1 \(.*\.example\)$/$SERVERS \1/" src/test/resources/standin/hosts > $DIR/hosts
  for n in a b; do
    sed -e "s|-Dstandin.address=[^ ]*|-Dstandin.address=$SERVERS -Dstandin.shared=true -Dphone.wifi=wlan$T|" \
        -e "s|-Djdk.net.hosts.file=[^ ]*|-Djdk.net.hosts.file=$DIR/hosts|" target/start.args > $DIR/$n.args
  done
  ip netns exec ns${T}s java -Dstandin.address=$SERVERS -Dstandin.log=true -cp "$(sed -n '/^-cp$/{n;p}' target/start.args)" \
      com.cydalin.standin.server.StandInServers > $DIR/servers.log 2>&1 &
  echo $! > $DIR/servers.pid
  until grep -qs listening $DIR/servers.log; do sleep 0.5; done
  cat $DIR/servers.log ;;
a|b)
  exec ip netns exec ns${T}$1 java @$DIR/$1.args ;;
down)
  [ -f $DIR/servers.pid ] && kill "$(cat $DIR/servers.pid)" 2>/dev/null || true
  rm -f $DIR/servers.pid
  for n in a b s; do ip netns del ns${T}$n 2>/dev/null || true; done ;;
*)
  sed -n '2,10p' "$0"; exit 2 ;;
esac
