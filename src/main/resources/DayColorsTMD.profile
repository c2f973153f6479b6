# Day colours
# <style>.<group>.<slot>=0xAARRGGBB; groups: pl plain, a focused, pa not focused, b active;
# slots: fg1/fg2 text and line colours, bg1/bg2 upper and lower background.

# def
def.pl.fg1=0xff000000
def.pl.fg2=0xff808080
def.pl.bg1=0xffffffff
def.pl.bg2=0xfff0f0f0
def.a.fg1=0xffffffff
def.a.fg2=0xff0a3c6e
def.a.bg1=0xff2d6eb4
def.a.bg2=0xff1e5a9b
def.pa.fg1=0xff000000
def.pa.fg2=0xffa0a0a0
def.pa.bg1=0xffe6e6e6
def.pa.bg2=0xffd7d7d7
def.b.fg1=0xffffffff
def.b.fg2=0xff8c4600
def.b.bg1=0xfff08c1e
def.b.bg2=0xffd27814

# s
s.pl.fg1=0xff000000
s.pl.fg2=0xff808080
s.pl.bg1=0xffffffff
s.pl.bg2=0xfff0f0f0
s.a.fg1=0xffffffff
s.a.fg2=0xff0a3c6e
s.a.bg1=0xff2d6eb4
s.a.bg2=0xff1e5a9b
s.pa.fg1=0xff000000
s.pa.fg2=0xffa0a0a0
s.pa.bg1=0xffe6e6e6
s.pa.bg2=0xffd7d7d7
s.b.fg1=0xffffffff
s.b.fg2=0xff8c4600
s.b.bg1=0xfff08c1e
s.b.bg2=0xffd27814

# si
si.pl.fg1=0xff000000
si.pl.fg2=0xff808080
si.pl.bg1=0xffffffff
si.pl.bg2=0xfff0f0f0
si.a.fg1=0xffffffff
si.a.fg2=0xff0a3c6e
si.a.bg1=0xff2d6eb4
si.a.bg2=0xff1e5a9b
si.pa.fg1=0xff000000
si.pa.fg2=0xffa0a0a0
si.pa.bg1=0xffe6e6e6
si.pa.bg2=0xffd7d7d7
si.b.fg1=0xffffffff
si.b.fg2=0xff8c4600
si.b.bg1=0xfff08c1e
si.b.bg2=0xffd27814

# mm
mm.pl.fg1=0xff000000
mm.pl.fg2=0xff808080
mm.pl.bg1=0xffffffff
mm.pl.bg2=0xfff0f0f0
mm.a.fg1=0xffffffff
mm.a.fg2=0xff0a3c6e
mm.a.bg1=0xff2d6eb4
mm.a.bg2=0xff1e5a9b
mm.pa.fg1=0xff000000
mm.pa.fg2=0xffa0a0a0
mm.pa.bg1=0xffe6e6e6
mm.pa.bg2=0xffd7d7d7
mm.b.fg1=0xffffffff
mm.b.fg2=0xff8c4600
mm.b.bg1=0xfff08c1e
mm.b.bg2=0xffd27814

# l
l.pl.fg1=0xff000000
l.pl.fg2=0xff808080
l.pl.bg1=0xffffffff
l.pl.bg2=0xfff0f0f0
l.a.fg1=0xffffffff
l.a.fg2=0xff0a3c6e
l.a.bg1=0xff2d6eb4
l.a.bg2=0xff1e5a9b
l.pa.fg1=0xff000000
l.pa.fg2=0xffa0a0a0
l.pa.bg1=0xffe6e6e6
l.pa.bg2=0xffd7d7d7
l.b.fg1=0xffffffff
l.b.fg2=0xff8c4600
l.b.bg1=0xfff08c1e
l.b.bg2=0xffd27814

# b
b.pl.fg1=0xff000000
b.pl.fg2=0xff808080
b.pl.bg1=0xffffffff
b.pl.bg2=0xfff0f0f0
b.a.fg1=0xffffffff
b.a.fg2=0xff0a3c6e
b.a.bg1=0xff2d6eb4
b.a.bg2=0xff1e5a9b
b.pa.fg1=0xff000000
b.pa.fg2=0xffa0a0a0
b.pa.bg1=0xffe6e6e6
b.pa.bg2=0xffd7d7d7
b.b.fg1=0xffffffff
b.b.fg2=0xff8c4600
b.b.bg1=0xfff08c1e
b.b.bg2=0xffd27814

# t
t.pl.fg1=0xffffffff
t.pl.fg2=0xff0a3c6e
t.pl.bg1=0xff2d6eb4
t.pl.bg2=0xff1e5a9b
t.a.fg1=0xffffffff
t.a.fg2=0xff0a3c6e
t.a.bg1=0xff2d6eb4
t.a.bg2=0xff1e5a9b
t.pa.fg1=0xff000000
t.pa.fg2=0xffa0a0a0
t.pa.bg1=0xffe6e6e6
t.pa.bg2=0xffd7d7d7
t.b.fg1=0xffffffff
t.b.fg2=0xff8c4600
t.b.bg1=0xfff08c1e
t.b.bg2=0xffd27814

# m
m.pl.fg1=0xffffffff
m.pl.fg2=0xff0a3c6e
m.pl.bg1=0xff2d6eb4
m.pl.bg2=0xff1e5a9b
m.a.fg1=0xffffffff
m.a.fg2=0xff0a3c6e
m.a.bg1=0xff2d6eb4
m.a.bg2=0xff1e5a9b
m.pa.fg1=0xff000000
m.pa.fg2=0xffa0a0a0
m.pa.bg1=0xffe6e6e6
m.pa.bg2=0xffd7d7d7
m.b.fg1=0xffffffff
m.b.fg2=0xff8c4600
m.b.bg1=0xfff08c1e
m.b.bg2=0xffd27814

# ac
ac.pl.fg1=0xff000000
ac.pl.fg2=0xff808080
ac.pl.bg1=0xffffffff
ac.pl.bg2=0xfff0f0f0
ac.a.fg1=0xffffffff
ac.a.fg2=0xff0a3c6e
ac.a.bg1=0xff2d6eb4
ac.a.bg2=0xff1e5a9b
ac.pa.fg1=0xff000000
ac.pa.fg2=0xffa0a0a0
ac.pa.bg1=0xffe6e6e6
ac.pa.bg2=0xffd7d7d7
ac.b.fg1=0xffffffff
ac.b.fg2=0xff8c4600
ac.b.bg1=0xfff08c1e
ac.b.bg2=0xffd27814

# tmh
tmh.pl.fg1=0xffffffff
tmh.pl.fg2=0xff0a3c6e
tmh.pl.bg1=0xff2d6eb4
tmh.pl.bg2=0xff1e5a9b
tmh.a.fg1=0xffffffff
tmh.a.fg2=0xff0a3c6e
tmh.a.bg1=0xff2d6eb4
tmh.a.bg2=0xff1e5a9b
tmh.pa.fg1=0xff000000
tmh.pa.fg2=0xffa0a0a0
tmh.pa.bg1=0xffe6e6e6
tmh.pa.bg2=0xffd7d7d7
tmh.b.fg1=0xffffffff
tmh.b.fg2=0xff8c4600
tmh.b.bg1=0xfff08c1e
tmh.b.bg2=0xffd27814

# tmi
tmi.pl.fg1=0xff000000
tmi.pl.fg2=0xff808080
tmi.pl.bg1=0xffffffff
tmi.pl.bg2=0xfff0f0f0
tmi.a.fg1=0xffffffff
tmi.a.fg2=0xff0a3c6e
tmi.a.bg1=0xff2d6eb4
tmi.a.bg2=0xff1e5a9b
tmi.pa.fg1=0xff000000
tmi.pa.fg2=0xffa0a0a0
tmi.pa.bg1=0xffe6e6e6
tmi.pa.bg2=0xffd7d7d7
tmi.b.fg1=0xffffffff
tmi.b.fg2=0xff8c4600
tmi.b.bg1=0xfff08c1e
tmi.b.bg2=0xffd27814

# pb
pb.pl.fg1=0xff000000
pb.pl.fg2=0xff808080
pb.pl.bg1=0xffffffff
pb.pl.bg2=0xfff0f0f0
pb.a.fg1=0xffffffff
pb.a.fg2=0xff0a3c6e
pb.a.bg1=0xff2d6eb4
pb.a.bg2=0xff1e5a9b
pb.pa.fg1=0xff000000
pb.pa.fg2=0xffa0a0a0
pb.pa.bg1=0xffe6e6e6
pb.pa.bg2=0xffd7d7d7
pb.b.fg1=0xffffffff
pb.b.fg2=0xff8c4600
pb.b.bg1=0xfff08c1e
pb.b.bg2=0xffd27814

# ni
ni.pl.fg1=0xff2d6eb4
ni.pl.fg2=0xff808080
ni.pl.bg1=0xffffffff
ni.pl.bg2=0xfff0f0f0
ni.a.fg1=0xffffffff
ni.a.fg2=0xff0a3c6e
ni.a.bg1=0xff2d6eb4
ni.a.bg2=0xff1e5a9b
ni.pa.fg1=0xff000000
ni.pa.fg2=0xffa0a0a0
ni.pa.bg1=0xffe6e6e6
ni.pa.bg2=0xffd7d7d7
ni.b.fg1=0xffffffff
ni.b.fg2=0xff8c4600
ni.b.bg1=0xfff08c1e
ni.b.bg2=0xffd27814

# n
n.pl.fg1=0xff000000
n.pl.fg2=0xffc8c8c8
n.pl.bg1=0xffffffff
n.pl.bg2=0xfff0f0f0
n.a.fg1=0xffffffff
n.a.fg2=0xff0a3c6e
n.a.bg1=0xff2d6eb4
n.a.bg2=0xff1e5a9b
n.pa.fg1=0xff000000
n.pa.fg2=0xffa0a0a0
n.pa.bg1=0xffe6e6e6
n.pa.bg2=0xffd7d7d7
n.b.fg1=0xffffffff
n.b.fg2=0xff8c4600
n.b.bg1=0xfff08c1e
n.b.bg2=0xffd27814

# bw
bw.pl.fg1=0xff000000
bw.pl.fg2=0xff808080
bw.pl.bg1=0xffffffff
bw.pl.bg2=0xfff0f0f0
bw.a.fg1=0xffffffff
bw.a.fg2=0xff0a3c6e
bw.a.bg1=0xff2d6eb4
bw.a.bg2=0xff1e5a9b
bw.pa.fg1=0xff000000
bw.pa.fg2=0xffa0a0a0
bw.pa.bg1=0xffe6e6e6
bw.pa.bg2=0xffd7d7d7
bw.b.fg1=0xffffffff
bw.b.fg2=0xff8c4600
bw.b.bg1=0xfff08c1e
bw.b.bg2=0xffd27814

# wg
wg.pl.fg1=0xff000000
wg.pl.fg2=0xff808080
wg.pl.bg1=0xffffffff
wg.pl.bg2=0xfff0f0f0
wg.a.fg1=0xffffffff
wg.a.fg2=0xff0a3c6e
wg.a.bg1=0xff2d6eb4
wg.a.bg2=0xff1e5a9b
wg.pa.fg1=0xff000000
wg.pa.fg2=0xffa0a0a0
wg.pa.bg1=0xffe6e6e6
wg.pa.bg2=0xffd7d7d7
wg.b.fg1=0xffffffff
wg.b.fg2=0xff8c4600
wg.b.bg1=0xfff08c1e
wg.b.bg2=0xffd27814

# scb
scb.pl.fg1=0xffffffff
scb.pl.fg2=0xff0a3c6e
scb.pl.bg1=0xff2d6eb4
scb.pl.bg2=0xff1e5a9b
scb.a.fg1=0xffffffff
scb.a.fg2=0xff0a3c6e
scb.a.bg1=0xff2d6eb4
scb.a.bg2=0xff1e5a9b
scb.pa.fg1=0xff000000
scb.pa.fg2=0xffa0a0a0
scb.pa.bg1=0xffe6e6e6
scb.pa.bg2=0xffd7d7d7
scb.b.fg1=0xffffffff
scb.b.fg2=0xff8c4600
scb.b.bg1=0xfff08c1e
scb.b.bg2=0xffd27814

# ns
ns.pl.fg1=0xff000000
ns.pl.fg2=0xff808080
ns.pl.bg1=0xffffffff
ns.pl.bg2=0xfff0f0f0
ns.a.fg1=0xffffffff
ns.a.fg2=0xff0a3c6e
ns.a.bg1=0xff2d6eb4
ns.a.bg2=0xff1e5a9b
ns.pa.fg1=0xff000000
ns.pa.fg2=0xffa0a0a0
ns.pa.bg1=0xffe6e6e6
ns.pa.bg2=0xffd7d7d7
ns.b.fg1=0xffffffff
ns.b.fg2=0xff8c4600
ns.b.bg1=0xfff08c1e
ns.b.bg2=0xffd27814

# mp
mp.pl.fg1=0xff0a3c6e
mp.pl.fg2=0xff2d6eb4
mp.pl.bg1=0xfff5f5f5
mp.pl.bg2=0xfff5f5f5
mp.a.fg1=0xffffffff
mp.a.fg2=0xff0a3c6e
mp.a.bg1=0xff2d6eb4
mp.a.bg2=0xff1e5a9b
mp.pa.fg1=0xff000000
mp.pa.fg2=0xffa0a0a0
mp.pa.bg1=0xffe6e6e6
mp.pa.bg2=0xffd7d7d7
mp.b.fg1=0xffffffff
mp.b.fg2=0xff8c4600
mp.b.bg1=0xfff08c1e
mp.b.bg2=0xffd27814

# md
md.pl.fg1=0xff000000
md.pl.fg2=0xff808080
md.pl.bg1=0xffdce6f0
md.pl.bg2=0xffcddcea
md.a.fg1=0xffffffff
md.a.fg2=0xff0a3c6e
md.a.bg1=0xff2d6eb4
md.a.bg2=0xff1e5a9b
md.pa.fg1=0xff000000
md.pa.fg2=0xffa0a0a0
md.pa.bg1=0xffe6e6e6
md.pa.bg2=0xffd7d7d7
md.b.fg1=0xffffffff
md.b.fg2=0xff8c4600
md.b.bg1=0xfff08c1e
md.b.bg2=0xffd27814

# h
h.pl.fg1=0xff000000
h.pl.fg2=0xff808080
h.pl.bg1=0xffffffff
h.pl.bg2=0xfff0f0f0
h.a.fg1=0xffffffff
h.a.fg2=0xff0a3c6e
h.a.bg1=0xff2d6eb4
h.a.bg2=0xff1e5a9b
h.pa.fg1=0xff000000
h.pa.fg2=0xffa0a0a0
h.pa.bg1=0xffe6e6e6
h.pa.bg2=0xffd7d7d7
h.b.fg1=0xffffffff
h.b.fg2=0xff8c4600
h.b.bg1=0xfff08c1e
h.b.bg2=0xffd27814

# e
e.pl.fg1=0xffb40000
e.pl.fg2=0xff808080
e.pl.bg1=0xffffffff
e.pl.bg2=0xffffffff
e.a.fg1=0xffffffff
e.a.fg2=0xff0a3c6e
e.a.bg1=0xff2d6eb4
e.a.bg2=0xff1e5a9b
e.pa.fg1=0xff000000
e.pa.fg2=0xffa0a0a0
e.pa.bg1=0xffe6e6e6
e.pa.bg2=0xffd7d7d7
e.b.fg1=0xffffffff
e.b.fg2=0xff8c4600
e.b.bg1=0xfff08c1e
e.b.bg2=0xffd27814

# bd
bd.pl.fg1=0xff000000
bd.pl.fg2=0xff808080
bd.pl.bg1=0xffffffff
bd.pl.bg2=0xfff0f0f0
bd.a.fg1=0xffffffff
bd.a.fg2=0xff0a3c6e
bd.a.bg1=0xff2d6eb4
bd.a.bg2=0xff1e5a9b
bd.pa.fg1=0xff000000
bd.pa.fg2=0xffa0a0a0
bd.pa.bg1=0xffe6e6e6
bd.pa.bg2=0xffd7d7d7
bd.b.fg1=0xffffffff
bd.b.fg2=0xff8c4600
bd.b.bg1=0xfff08c1e
bd.b.bg2=0xffd27814

# al
al.pl.fg1=0xff000000
al.pl.fg2=0xff808080
al.pl.bg1=0xffffffff
al.pl.bg2=0xfff0f0f0
al.a.fg1=0xffffffff
al.a.fg2=0xff0a3c6e
al.a.bg1=0xff2d6eb4
al.a.bg2=0xff1e5a9b
al.pa.fg1=0xff000000
al.pa.fg2=0xffa0a0a0
al.pa.bg1=0xffe6e6e6
al.pa.bg2=0xffd7d7d7
al.b.fg1=0xffffffff
al.b.fg2=0xff8c4600
al.b.bg1=0xfff08c1e
al.b.bg2=0xffd27814

# sc
sc.pl.fg1=0xff000000
sc.pl.fg2=0xff808080
sc.pl.bg1=0xffffffff
sc.pl.bg2=0xfff0f0f0
sc.a.fg1=0xffffffff
sc.a.fg2=0xff0a3c6e
sc.a.bg1=0xff2d6eb4
sc.a.bg2=0xff1e5a9b
sc.pa.fg1=0xff000000
sc.pa.fg2=0xffa0a0a0
sc.pa.bg1=0xffe6e6e6
sc.pa.bg2=0xffd7d7d7
sc.b.fg1=0xffffffff
sc.b.fg2=0xff8c4600
sc.b.bg1=0xfff08c1e
sc.b.bg2=0xffd27814

# scp
scp.pl.fg1=0xff0a3c6e
scp.pl.fg2=0xff2d6eb4
scp.pl.bg1=0xfff5f5f5
scp.pl.bg2=0xfff5f5f5
scp.a.fg1=0xffffffff
scp.a.fg2=0xff0a3c6e
scp.a.bg1=0xff2d6eb4
scp.a.bg2=0xff1e5a9b
scp.pa.fg1=0xff000000
scp.pa.fg2=0xffa0a0a0
scp.pa.bg1=0xffe6e6e6
scp.pa.bg2=0xffd7d7d7
scp.b.fg1=0xffffffff
scp.b.fg2=0xff8c4600
scp.b.bg1=0xfff08c1e
scp.b.bg2=0xffd27814

# f
f.pl.fg1=0xffffffff
f.pl.fg2=0xff0a3c6e
f.pl.bg1=0xff2d6eb4
f.pl.bg2=0xff1e5a9b
f.a.fg1=0xffffffff
f.a.fg2=0xff0a3c6e
f.a.bg1=0xff2d6eb4
f.a.bg2=0xff1e5a9b
f.pa.fg1=0xff000000
f.pa.fg2=0xffa0a0a0
f.pa.bg1=0xffe6e6e6
f.pa.bg2=0xffd7d7d7
f.b.fg1=0xffffffff
f.b.fg2=0xff8c4600
f.b.bg1=0xfff08c1e
f.b.bg2=0xffd27814

# ca
ca.pl.fg1=0xffc81e1e
ca.pl.fg2=0xff780000
ca.pl.bg1=0xffffffff
ca.pl.bg2=0xffffffff
ca.a.fg1=0xffffffff
ca.a.fg2=0xff0a3c6e
ca.a.bg1=0xff2d6eb4
ca.a.bg2=0xff1e5a9b
ca.pa.fg1=0xff000000
ca.pa.fg2=0xffa0a0a0
ca.pa.bg1=0xffe6e6e6
ca.pa.bg2=0xffd7d7d7
ca.b.fg1=0xffffffff
ca.b.fg2=0xff8c4600
ca.b.bg1=0xfff08c1e
ca.b.bg2=0xffd27814

# cb
cb.pl.fg1=0xff000000
cb.pl.fg2=0xff808080
cb.pl.bg1=0xffe6e6e6
cb.pl.bg2=0xffd7d7d7
cb.a.fg1=0xffffffff
cb.a.fg2=0xff0a3c6e
cb.a.bg1=0xff2d6eb4
cb.a.bg2=0xff1e5a9b
cb.pa.fg1=0xff000000
cb.pa.fg2=0xffa0a0a0
cb.pa.bg1=0xffe6e6e6
cb.pa.bg2=0xffd7d7d7
cb.b.fg1=0xffffffff
cb.b.fg2=0xff8c4600
cb.b.bg1=0xfff08c1e
cb.b.bg2=0xffd27814

# cc
cc.pl.fg1=0xff2d6eb4
cc.pl.fg2=0xff0a3c6e
cc.pl.bg1=0xffffffff
cc.pl.bg2=0xfff0f0f0
cc.a.fg1=0xffffffff
cc.a.fg2=0xff0a3c6e
cc.a.bg1=0xff2d6eb4
cc.a.bg2=0xff1e5a9b
cc.pa.fg1=0xff000000
cc.pa.fg2=0xffa0a0a0
cc.pa.bg1=0xffe6e6e6
cc.pa.bg2=0xffd7d7d7
cc.b.fg1=0xffffffff
cc.b.fg2=0xff8c4600
cc.b.bg1=0xfff08c1e
cc.b.bg2=0xffd27814

# cg
cg.pl.fg1=0xff000000
cg.pl.fg2=0xff808080
cg.pl.bg1=0xffffffff
cg.pl.bg2=0xfff0f0f0
cg.a.fg1=0xffffffff
cg.a.fg2=0xff0a3c6e
cg.a.bg1=0xff2d6eb4
cg.a.bg2=0xff1e5a9b
cg.pa.fg1=0xff000000
cg.pa.fg2=0xffa0a0a0
cg.pa.bg1=0xffe6e6e6
cg.pa.bg2=0xffd7d7d7
cg.b.fg1=0xffffffff
cg.b.fg2=0xff8c4600
cg.b.bg1=0xfff08c1e
cg.b.bg2=0xffd27814

# sp.0
sp.0.pl.fg1=0xff000000
sp.0.pl.fg2=0xff000000
sp.0.pl.bg1=0xffffffff
sp.0.pl.bg2=0xffffffff
sp.0.a.fg1=0xffffffff
sp.0.a.fg2=0xff0a3c6e
sp.0.a.bg1=0xff2d6eb4
sp.0.a.bg2=0xff1e5a9b
sp.0.pa.fg1=0xff000000
sp.0.pa.fg2=0xffa0a0a0
sp.0.pa.bg1=0xffe6e6e6
sp.0.pa.bg2=0xffd7d7d7
sp.0.b.fg1=0xffffffff
sp.0.b.fg2=0xff8c4600
sp.0.b.bg1=0xfff08c1e
sp.0.b.bg2=0xffd27814

# sp.10
sp.10.pl.fg1=0xffffffff
sp.10.pl.fg2=0xffffffff
sp.10.pl.bg1=0xff1e5ab4
sp.10.pl.bg2=0xff1e5ab4
sp.10.a.fg1=0xffffffff
sp.10.a.fg2=0xff0a3c6e
sp.10.a.bg1=0xff2d6eb4
sp.10.a.bg2=0xff1e5a9b
sp.10.pa.fg1=0xff000000
sp.10.pa.fg2=0xffa0a0a0
sp.10.pa.bg1=0xffe6e6e6
sp.10.pa.bg2=0xffd7d7d7
sp.10.b.fg1=0xffffffff
sp.10.b.fg2=0xff8c4600
sp.10.b.bg1=0xfff08c1e
sp.10.b.bg2=0xffd27814
