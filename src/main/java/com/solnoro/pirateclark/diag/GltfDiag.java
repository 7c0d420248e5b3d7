/*
 * Loads a GLB model, prints each animation clip's length, then for the rest pose and for each clip
 * at its start, midpoint and end, poses every node and prints the model-space bounding box of all
 * vertices plus the node origin farthest from the model origin. One array of node matrices is
 * allocated once and refilled by every report call. Skinned primitives are deformed on the CPU
 * into a fresh buffer, and the rest are moved by their node's world matrix.
 */
package com.solnoro.pirateclark.diag;

import com.solnoro.pirateclark.client.gltf.GltfLoader;
import com.solnoro.pirateclark.client.gltf.GltfModel;

import java.io.FileInputStream;
import java.io.InputStream;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Headless diagnostic: load the bundled GLB, evaluate Clark's model-space extents in several
 * poses, and print them.
 */
public class GltfDiag {
    public static void main(String[] args) throws Exception {
        String path = args.length>0 ? args[0] : "src/main/resources/assets/pirateclark/models/clark/clark.glb";
        GltfModel m;
        try (InputStream in = new FileInputStream(path)) { m = GltfLoader.load(in); }
        Matrix4f[] out = new Matrix4f[m.nodes.length];
        for (int i=0;i<out.length;i++) out[i]=new Matrix4f();
        System.out.println("=== "+path+" ===");
        System.out.println("=== ALL CLIP DURATIONS (seconds / ticks) ===");
        // Sorted so clips print and are reported in the same alphabetical order on every run.
        String[] clipNames = m.animations.keySet().stream().sorted().toArray(String[]::new);
        // Ticks assume 20 per second, so a 1.5 s clip prints 30 ticks.
        for(String k: clipNames){ GltfModel.Animation a=m.getAnimation(k); System.out.printf("  %-18s %.3fs  = %d ticks  channels=%d%n", k, a.duration, Math.round(a.duration*20f), a.channels.size()); }
        report(m,out,null,0f,false,"REST");
        for (String name : clipNames) {
            GltfModel.Animation a=m.getAnimation(name);
            report(m,out,a,0f,false,name+" t=0");
            report(m,out,a,a.duration*0.5f,false,name+" t=mid");
            report(m,out,a,a.duration,false,name+" t=end");
        }
    }

    /** Binds the pose (one out array) and prints the model-space bbox over all vertices. */
    static void report(GltfModel m, Matrix4f[] out, GltfModel.Animation an, float t, boolean rev, String label) {
        m.computeWorldMatrices(an, t, rev, out);
        // The ±1e9 sentinels mean a model with no vertices prints widths near -2e9 rather than
        // zero.
        float minx=1e9f,miny=1e9f,minz=1e9f,maxx=-1e9f,maxy=-1e9f,maxz=-1e9f; Vector3f v=new Vector3f();
        // Because worst starts at 0, farNode stays -1 when every node origin lands exactly on the
        // model origin.
        float worst=0; int worstNode=-1;
        for (int n=0;n<m.nodes.length;n++) {
            // track the node whose origin ends up farthest from the model origin
            Vector3f o=new Vector3f(); out[n].transformPosition(o);
            if (o.length()>worst){worst=o.length();worstNode=n;}
            int mesh=m.nodes[n].mesh; if(mesh<0)continue;
            for (GltfModel.Primitive p : m.meshes[mesh]) {
                float[] pos=p.positions;
                // Skinning output is taken as already in model space, which is why the vertex loop
                // below skips the node matrix for skinned primitives.
                boolean skinned=(m.nodes[n].skin>=0 && p.skinned());
                if(skinned){
                    // Joint matrices are rebuilt from the freshly posed out array, so this must
                    // follow computeWorldMatrices.
                    Matrix4f[] jm=m.computeJointMatrices(m.nodes[n].skin,out);
                    pos=new float[p.positions.length];
                    GltfModel.skinVertices(p,jm,pos,null);
                }
                for(int i=0;i<pos.length;i+=3){
                    v.set(pos[i],pos[i+1],pos[i+2]); if(!skinned)out[n].transformPosition(v);
                    minx=Math.min(minx,v.x);miny=Math.min(miny,v.y);minz=Math.min(minz,v.z);
                    maxx=Math.max(maxx,v.x);maxy=Math.max(maxy,v.y);maxz=Math.max(maxz,v.z);
                }
            }
        }
        System.out.printf("  %-14s  W=%.2f H=%.2f D=%.2f   X[%.1f..%.1f] Y[%.1f..%.1f] Z[%.1f..%.1f]  farNode=%d dist=%.1f%n",
                label, maxx-minx, maxy-miny, maxz-minz, minx,maxx,miny,maxy,minz,maxz, worstNode, worst);
    }
}
