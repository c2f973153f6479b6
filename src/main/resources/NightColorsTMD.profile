# Night colours
# <style>.<group>.<slot>=0xAARRGGBB; groups: pl plain, a focused, pa not focused, b active;
# slots: fg1/fg2 text and line colours, bg1/bg2 upper and lower background.

# def
def.pl.fg1=0xffdcdcdc
def.pl.fg2=0xff787878
def.pl.bg1=0xff000000
def.pl.bg2=0xff141414
def.a.fg1=0xffffffff
def.a.fg2=0xff5a82aa
def.a.bg1=0xff1e3c64
def.a.bg2=0xff142d50
def.pa.fg1=0xffc8c8c8
def.pa.fg2=0xff505050
def.pa.bg1=0xff202020
def.pa.bg2=0xff181818
def.b.fg1=0xff000000
def.b.fg2=0xffb46414
def.b.bg1=0xffc87828
def.b.bg2=0xffa05f1e

# s
s.pl.fg1=0xffdcdcdc
s.pl.fg2=0xff787878
s.pl.bg1=0xff000000
s.pl.bg2=0xff141414
s.a.fg1=0xffffffff
s.a.fg2=0xff5a82aa
s.a.bg1=0xff1e3c64
s.a.bg2=0xff142d50
s.pa.fg1=0xffc8c8c8
s.pa.fg2=0xff505050
s.pa.bg1=0xff202020
s.pa.bg2=0xff181818
s.b.fg1=0xff000000
s.b.fg2=0xffb46414
s.b.bg1=0xffc87828
s.b.bg2=0xffa05f1e

# si
si.pl.fg1=0xffdcdcdc
si.pl.fg2=0xff787878
si.pl.bg1=0xff000000
si.pl.bg2=0xff141414
si.a.fg1=0xffffffff
si.a.fg2=0xff5a82aa
si.a.bg1=0xff1e3c64
si.a.bg2=0xff142d50
si.pa.fg1=0xffc8c8c8
si.pa.fg2=0xff505050
si.pa.bg1=0xff202020
si.pa.bg2=0xff181818
si.b.fg1=0xff000000
si.b.fg2=0xffb46414
si.b.bg1=0xffc87828
si.b.bg2=0xffa05f1e

# mm
mm.pl.fg1=0xffdcdcdc
mm.pl.fg2=0xff787878
mm.pl.bg1=0xff000000
mm.pl.bg2=0xff141414
mm.a.fg1=0xffffffff
mm.a.fg2=0xff5a82aa
mm.a.bg1=0xff1e3c64
mm.a.bg2=0xff142d50
mm.pa.fg1=0xffc8c8c8
mm.pa.fg2=0xff505050
mm.pa.bg1=0xff202020
mm.pa.bg2=0xff181818
mm.b.fg1=0xff000000
mm.b.fg2=0xffb46414
mm.b.bg1=0xffc87828
mm.b.bg2=0xffa05f1e

# l
l.pl.fg1=0xffdcdcdc
l.pl.fg2=0xff787878
l.pl.bg1=0xff000000
l.pl.bg2=0xff141414
l.a.fg1=0xffffffff
l.a.fg2=0xff5a82aa
l.a.bg1=0xff1e3c64
l.a.bg2=0xff142d50
l.pa.fg1=0xffc8c8c8
l.pa.fg2=0xff505050
l.pa.bg1=0xff202020
l.pa.bg2=0xff181818
l.b.fg1=0xff000000
l.b.fg2=0xffb46414
l.b.bg1=0xffc87828
l.b.bg2=0xffa05f1e

# b
b.pl.fg1=0xffdcdcdc
b.pl.fg2=0xff787878
b.pl.bg1=0xff000000
b.pl.bg2=0xff141414
b.a.fg1=0xffffffff
b.a.fg2=0xff5a82aa
b.a.bg1=0xff1e3c64
b.a.bg2=0xff142d50
b.pa.fg1=0xffc8c8c8
b.pa.fg2=0xff505050
b.pa.bg1=0xff202020
b.pa.bg2=0xff181818
b.b.fg1=0xff000000
b.b.fg2=0xffb46414
b.b.bg1=0xffc87828
b.b.bg2=0xffa05f1e

# t
t.pl.fg1=0xffdcdcdc
t.pl.fg2=0xff3c5a78
t.pl.bg1=0xff1e3c64
t.pl.bg2=0xff142d50
t.a.fg1=0xffffffff
t.a.fg2=0xff5a82aa
t.a.bg1=0xff1e3c64
t.a.bg2=0xff142d50
t.pa.fg1=0xffc8c8c8
t.pa.fg2=0xff505050
t.pa.bg1=0xff202020
t.pa.bg2=0xff181818
t.b.fg1=0xff000000
t.b.fg2=0xffb46414
t.b.bg1=0xffc87828
t.b.bg2=0xffa05f1e

# m
m.pl.fg1=0xffdcdcdc
m.pl.fg2=0xff3c5a78
m.pl.bg1=0xff1e3c64
m.pl.bg2=0xff142d50
m.a.fg1=0xffffffff
m.a.fg2=0xff5a82aa
m.a.bg1=0xff1e3c64
m.a.bg2=0xff142d50
m.pa.fg1=0xffc8c8c8
m.pa.fg2=0xff505050
m.pa.bg1=0xff202020
m.pa.bg2=0xff181818
m.b.fg1=0xff000000
m.b.fg2=0xffb46414
m.b.bg1=0xffc87828
m.b.bg2=0xffa05f1e

# ac
ac.pl.fg1=0xffdcdcdc
ac.pl.fg2=0xff787878
ac.pl.bg1=0xff000000
ac.pl.bg2=0xff141414
ac.a.fg1=0xffffffff
ac.a.fg2=0xff5a82aa
ac.a.bg1=0xff1e3c64
ac.a.bg2=0xff142d50
ac.pa.fg1=0xffc8c8c8
ac.pa.fg2=0xff505050
ac.pa.bg1=0xff202020
ac.pa.bg2=0xff181818
ac.b.fg1=0xff000000
ac.b.fg2=0xffb46414
ac.b.bg1=0xffc87828
ac.b.bg2=0xffa05f1e

# tmh
tmh.pl.fg1=0xffdcdcdc
tmh.pl.fg2=0xff3c5a78
tmh.pl.bg1=0xff1e3c64
tmh.pl.bg2=0xff142d50
tmh.a.fg1=0xffffffff
tmh.a.fg2=0xff5a82aa
tmh.a.bg1=0xff1e3c64
tmh.a.bg2=0xff142d50
tmh.pa.fg1=0xffc8c8c8
tmh.pa.fg2=0xff505050
tmh.pa.bg1=0xff202020
tmh.pa.bg2=0xff181818
tmh.b.fg1=0xff000000
tmh.b.fg2=0xffb46414
tmh.b.bg1=0xffc87828
tmh.b.bg2=0xffa05f1e

# tmi
tmi.pl.fg1=0xffdcdcdc
tmi.pl.fg2=0xff787878
tmi.pl.bg1=0xff000000
tmi.pl.bg2=0xff141414
tmi.a.fg1=0xffffffff
tmi.a.fg2=0xff5a82aa
tmi.a.bg1=0xff1e3c64
tmi.a.bg2=0xff142d50
tmi.pa.fg1=0xffc8c8c8
tmi.pa.fg2=0xff505050
tmi.pa.bg1=0xff202020
tmi.pa.bg2=0xff181818
tmi.b.fg1=0xff000000
tmi.b.fg2=0xffb46414
tmi.b.bg1=0xffc87828
tmi.b.bg2=0xffa05f1e

# pb
pb.pl.fg1=0xffdcdcdc
pb.pl.fg2=0xff787878
pb.pl.bg1=0xff000000
pb.pl.bg2=0xff141414
pb.a.fg1=0xffffffff
pb.a.fg2=0xff5a82aa
pb.a.bg1=0xff1e3c64
pb.a.bg2=0xff142d50
pb.pa.fg1=0xffc8c8c8
pb.pa.fg2=0xff505050
pb.pa.bg1=0xff202020
pb.pa.bg2=0xff181818
pb.b.fg1=0xff000000
pb.b.fg2=0xffb46414
pb.b.bg1=0xffc87828
pb.b.bg2=0xffa05f1e

# ni
ni.pl.fg1=0xff5a82aa
ni.pl.fg2=0xff787878
ni.pl.bg1=0xff000000
ni.pl.bg2=0xff141414
ni.a.fg1=0xffffffff
ni.a.fg2=0xff5a82aa
ni.a.bg1=0xff1e3c64
ni.a.bg2=0xff142d50
ni.pa.fg1=0xffc8c8c8
ni.pa.fg2=0xff505050
ni.pa.bg1=0xff202020
ni.pa.bg2=0xff181818
ni.b.fg1=0xff000000
ni.b.fg2=0xffb46414
ni.b.bg1=0xffc87828
ni.b.bg2=0xffa05f1e

# n
n.pl.fg1=0xffdcdcdc
n.pl.fg2=0xff646464
n.pl.bg1=0xff000000
n.pl.bg2=0xff141414
n.a.fg1=0xffffffff
n.a.fg2=0xff5a82aa
n.a.bg1=0xff1e3c64
n.a.bg2=0xff142d50
n.pa.fg1=0xffc8c8c8
n.pa.fg2=0xff505050
n.pa.bg1=0xff202020
n.pa.bg2=0xff181818
n.b.fg1=0xff000000
n.b.fg2=0xffb46414
n.b.bg1=0xffc87828
n.b.bg2=0xffa05f1e

# bw
bw.pl.fg1=0xffdcdcdc
bw.pl.fg2=0xff787878
bw.pl.bg1=0xff000000
bw.pl.bg2=0xff141414
bw.a.fg1=0xffffffff
bw.a.fg2=0xff5a82aa
bw.a.bg1=0xff1e3c64
bw.a.bg2=0xff142d50
bw.pa.fg1=0xffc8c8c8
bw.pa.fg2=0xff505050
bw.pa.bg1=0xff202020
bw.pa.bg2=0xff181818
bw.b.fg1=0xff000000
bw.b.fg2=0xffb46414
bw.b.bg1=0xffc87828
bw.b.bg2=0xffa05f1e

# wg
wg.pl.fg1=0xffdcdcdc
wg.pl.fg2=0xff787878
wg.pl.bg1=0xff000000
wg.pl.bg2=0xff141414
wg.a.fg1=0xffffffff
wg.a.fg2=0xff5a82aa
wg.a.bg1=0xff1e3c64
wg.a.bg2=0xff142d50
wg.pa.fg1=0xffc8c8c8
wg.pa.fg2=0xff505050
wg.pa.bg1=0xff202020
wg.pa.bg2=0xff181818
wg.b.fg1=0xff000000
wg.b.fg2=0xffb46414
wg.b.bg1=0xffc87828
wg.b.bg2=0xffa05f1e

# scb
scb.pl.fg1=0xffdcdcdc
scb.pl.fg2=0xff3c5a78
scb.pl.bg1=0xff1e3c64
scb.pl.bg2=0xff142d50
scb.a.fg1=0xffffffff
scb.a.fg2=0xff5a82aa
scb.a.bg1=0xff1e3c64
scb.a.bg2=0xff142d50
scb.pa.fg1=0xffc8c8c8
scb.pa.fg2=0xff505050
scb.pa.bg1=0xff202020
scb.pa.bg2=0xff181818
scb.b.fg1=0xff000000
scb.b.fg2=0xffb46414
scb.b.bg1=0xffc87828
scb.b.bg2=0xffa05f1e

# ns
ns.pl.fg1=0xffdcdcdc
ns.pl.fg2=0xff787878
ns.pl.bg1=0xff000000
ns.pl.bg2=0xff141414
ns.a.fg1=0xffffffff
ns.a.fg2=0xff5a82aa
ns.a.bg1=0xff1e3c64
ns.a.bg2=0xff142d50
ns.pa.fg1=0xffc8c8c8
ns.pa.fg2=0xff505050
ns.pa.bg1=0xff202020
ns.pa.bg2=0xff181818
ns.b.fg1=0xff000000
ns.b.fg2=0xffb46414
ns.b.bg1=0xffc87828
ns.b.bg2=0xffa05f1e

# mp
mp.pl.fg1=0xff5a82aa
mp.pl.fg2=0xff1e3c64
mp.pl.bg1=0xff101010
mp.pl.bg2=0xff101010
mp.a.fg1=0xffffffff
mp.a.fg2=0xff5a82aa
mp.a.bg1=0xff1e3c64
mp.a.bg2=0xff142d50
mp.pa.fg1=0xffc8c8c8
mp.pa.fg2=0xff505050
mp.pa.bg1=0xff202020
mp.pa.bg2=0xff181818
mp.b.fg1=0xff000000
mp.b.fg2=0xffb46414
mp.b.bg1=0xffc87828
mp.b.bg2=0xffa05f1e

# md
md.pl.fg1=0xffdcdcdc
md.pl.fg2=0xff787878
md.pl.bg1=0xff1e2832
md.pl.bg2=0xff18202a
md.a.fg1=0xffffffff
md.a.fg2=0xff5a82aa
md.a.bg1=0xff1e3c64
md.a.bg2=0xff142d50
md.pa.fg1=0xffc8c8c8
md.pa.fg2=0xff505050
md.pa.bg1=0xff202020
md.pa.bg2=0xff181818
md.b.fg1=0xff000000
md.b.fg2=0xffb46414
md.b.bg1=0xffc87828
md.b.bg2=0xffa05f1e

# h
h.pl.fg1=0xffdcdcdc
h.pl.fg2=0xff787878
h.pl.bg1=0xff000000
h.pl.bg2=0xff141414
h.a.fg1=0xffffffff
h.a.fg2=0xff5a82aa
h.a.bg1=0xff1e3c64
h.a.bg2=0xff142d50
h.pa.fg1=0xffc8c8c8
h.pa.fg2=0xff505050
h.pa.bg1=0xff202020
h.pa.bg2=0xff181818
h.b.fg1=0xff000000
h.b.fg2=0xffb46414
h.b.bg1=0xffc87828
h.b.bg2=0xffa05f1e

# e
e.pl.fg1=0xffff5050
e.pl.fg2=0xff787878
e.pl.bg1=0xff000000
e.pl.bg2=0xff000000
e.a.fg1=0xffffffff
e.a.fg2=0xff5a82aa
e.a.bg1=0xff1e3c64
e.a.bg2=0xff142d50
e.pa.fg1=0xffc8c8c8
e.pa.fg2=0xff505050
e.pa.bg1=0xff202020
e.pa.bg2=0xff181818
e.b.fg1=0xff000000
e.b.fg2=0xffb46414
e.b.bg1=0xffc87828
e.b.bg2=0xffa05f1e

# bd
bd.pl.fg1=0xffdcdcdc
bd.pl.fg2=0xff787878
bd.pl.bg1=0xff000000
bd.pl.bg2=0xff141414
bd.a.fg1=0xffffffff
bd.a.fg2=0xff5a82aa
bd.a.bg1=0xff1e3c64
bd.a.bg2=0xff142d50
bd.pa.fg1=0xffc8c8c8
bd.pa.fg2=0xff505050
bd.pa.bg1=0xff202020
bd.pa.bg2=0xff181818
bd.b.fg1=0xff000000
bd.b.fg2=0xffb46414
bd.b.bg1=0xffc87828
bd.b.bg2=0xffa05f1e

# al
al.pl.fg1=0xffdcdcdc
al.pl.fg2=0xff787878
al.pl.bg1=0xff000000
al.pl.bg2=0xff141414
al.a.fg1=0xffffffff
al.a.fg2=0xff5a82aa
al.a.bg1=0xff1e3c64
al.a.bg2=0xff142d50
al.pa.fg1=0xffc8c8c8
al.pa.fg2=0xff505050
al.pa.bg1=0xff202020
al.pa.bg2=0xff181818
al.b.fg1=0xff000000
al.b.fg2=0xffb46414
al.b.bg1=0xffc87828
al.b.bg2=0xffa05f1e

# sc
sc.pl.fg1=0xffdcdcdc
sc.pl.fg2=0xff787878
sc.pl.bg1=0xff000000
sc.pl.bg2=0xff141414
sc.a.fg1=0xffffffff
sc.a.fg2=0xff5a82aa
sc.a.bg1=0xff1e3c64
sc.a.bg2=0xff142d50
sc.pa.fg1=0xffc8c8c8
sc.pa.fg2=0xff505050
sc.pa.bg1=0xff202020
sc.pa.bg2=0xff181818
sc.b.fg1=0xff000000
sc.b.fg2=0xffb46414
sc.b.bg1=0xffc87828
sc.b.bg2=0xffa05f1e

# scp
scp.pl.fg1=0xff5a82aa
scp.pl.fg2=0xff1e3c64
scp.pl.bg1=0xff101010
scp.pl.bg2=0xff101010
scp.a.fg1=0xffffffff
scp.a.fg2=0xff5a82aa
scp.a.bg1=0xff1e3c64
scp.a.bg2=0xff142d50
scp.pa.fg1=0xffc8c8c8
scp.pa.fg2=0xff505050
scp.pa.bg1=0xff202020
scp.pa.bg2=0xff181818
scp.b.fg1=0xff000000
scp.b.fg2=0xffb46414
scp.b.bg1=0xffc87828
scp.b.bg2=0xffa05f1e

# f
f.pl.fg1=0xffdcdcdc
f.pl.fg2=0xff3c5a78
f.pl.bg1=0xff1e3c64
f.pl.bg2=0xff142d50
f.a.fg1=0xffffffff
f.a.fg2=0xff5a82aa
f.a.bg1=0xff1e3c64
f.a.bg2=0xff142d50
f.pa.fg1=0xffc8c8c8
f.pa.fg2=0xff505050
f.pa.bg1=0xff202020
f.pa.bg2=0xff181818
f.b.fg1=0xff000000
f.b.fg2=0xffb46414
f.b.bg1=0xffc87828
f.b.bg2=0xffa05f1e

# ca
ca.pl.fg1=0xffff5050
ca.pl.fg2=0xffa01e1e
ca.pl.bg1=0xff000000
ca.pl.bg2=0xff000000
ca.a.fg1=0xffffffff
ca.a.fg2=0xff5a82aa
ca.a.bg1=0xff1e3c64
ca.a.bg2=0xff142d50
ca.pa.fg1=0xffc8c8c8
ca.pa.fg2=0xff505050
ca.pa.bg1=0xff202020
ca.pa.bg2=0xff181818
ca.b.fg1=0xff000000
ca.b.fg2=0xffb46414
ca.b.bg1=0xffc87828
ca.b.bg2=0xffa05f1e

# cb
cb.pl.fg1=0xffc8c8c8
cb.pl.fg2=0xff646464
cb.pl.bg1=0xff202020
cb.pl.bg2=0xff181818
cb.a.fg1=0xffffffff
cb.a.fg2=0xff5a82aa
cb.a.bg1=0xff1e3c64
cb.a.bg2=0xff142d50
cb.pa.fg1=0xffc8c8c8
cb.pa.fg2=0xff505050
cb.pa.bg1=0xff202020
cb.pa.bg2=0xff181818
cb.b.fg1=0xff000000
cb.b.fg2=0xffb46414
cb.b.bg1=0xffc87828
cb.b.bg2=0xffa05f1e

# cc
cc.pl.fg1=0xff5a82aa
cc.pl.fg2=0xff1e3c64
cc.pl.bg1=0xff000000
cc.pl.bg2=0xff141414
cc.a.fg1=0xffffffff
cc.a.fg2=0xff5a82aa
cc.a.bg1=0xff1e3c64
cc.a.bg2=0xff142d50
cc.pa.fg1=0xffc8c8c8
cc.pa.fg2=0xff505050
cc.pa.bg1=0xff202020
cc.pa.bg2=0xff181818
cc.b.fg1=0xff000000
cc.b.fg2=0xffb46414
cc.b.bg1=0xffc87828
cc.b.bg2=0xffa05f1e

# cg
cg.pl.fg1=0xffdcdcdc
cg.pl.fg2=0xff787878
cg.pl.bg1=0xff000000
cg.pl.bg2=0xff141414
cg.a.fg1=0xffffffff
cg.a.fg2=0xff5a82aa
cg.a.bg1=0xff1e3c64
cg.a.bg2=0xff142d50
cg.pa.fg1=0xffc8c8c8
cg.pa.fg2=0xff505050
cg.pa.bg1=0xff202020
cg.pa.bg2=0xff181818
cg.b.fg1=0xff000000
cg.b.fg2=0xffb46414
cg.b.bg1=0xffc87828
cg.b.bg2=0xffa05f1e

# sp.0
sp.0.pl.fg1=0xff000000
sp.0.pl.fg2=0xff000000
sp.0.pl.bg1=0xffc8c8c8
sp.0.pl.bg2=0xffc8c8c8
sp.0.a.fg1=0xffffffff
sp.0.a.fg2=0xff5a82aa
sp.0.a.bg1=0xff1e3c64
sp.0.a.bg2=0xff142d50
sp.0.pa.fg1=0xffc8c8c8
sp.0.pa.fg2=0xff505050
sp.0.pa.bg1=0xff202020
sp.0.pa.bg2=0xff181818
sp.0.b.fg1=0xff000000
sp.0.b.fg2=0xffb46414
sp.0.b.bg1=0xffc87828
sp.0.b.bg2=0xffa05f1e

# sp.10
sp.10.pl.fg1=0xffdcdcdc
sp.10.pl.fg2=0xffdcdcdc
sp.10.pl.bg1=0xff143c78
sp.10.pl.bg2=0xff143c78
sp.10.a.fg1=0xffffffff
sp.10.a.fg2=0xff5a82aa
sp.10.a.bg1=0xff1e3c64
sp.10.a.bg2=0xff142d50
sp.10.pa.fg1=0xffc8c8c8
sp.10.pa.fg2=0xff505050
sp.10.pa.bg1=0xff202020
sp.10.pa.bg2=0xff181818
sp.10.b.fg1=0xff000000
sp.10.b.fg2=0xffb46414
sp.10.b.bg1=0xffc87828
sp.10.b.bg2=0xffa05f1e
