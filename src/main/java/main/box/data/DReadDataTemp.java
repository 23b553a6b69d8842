/*
 * Parses the packaged game script Data/Game.bin into stories and their events. The asset is found
 * through OWRFile.HashToFile. The constructor skips the header values it does not keep, hands the
 * system block to DSystem, then reads each story and each event in stream order. While events are
 * built, some of them are collected into the shared list DRemberValue.dFlowerStory, which
 * GetMaxFlower and SortFlower then read and reorder.
 */
package main.box.data;

import android.content.Context;

import game.data.DHeader;
import game.data.DSystem;

import java.io.IOException;
import java.io.InputStream;

import main.rbrs.OWRFile;
import main.rbrs.TempVar;

public class DReadDataTemp {
    public DHeader Headr;
    public DSystem System;
    public DStoryTemp[] Stories;
    public String ProjectName;
    public int Version;
    public String STemp;
    public int ITemp;

    /**
     * One story: its name, id and events, read in that order from the shared stream.
     */
    public class DStoryTemp {
        public String Name;
        public int Id;
        public DEventTemp[] Events;

        public DStoryTemp(OWRFile read) {
            Name = read.read_string();
            Id = read.read_int32();
            int event_num = read.read_int32();
            Events = new DEventTemp[event_num];
            int idCount=0;
            for (int i = 0; i < event_num; i++) {
                // An int that precedes every event is skipped before the event is read.
                read.read_int32();
                // idCount is the event's position within its story, and it ends up in the
                // collected entry's id.
                Events[i] = new DEventTemp(read,Name,Id,idCount);
                idCount++;
            }
        }
    }

    public class DEventTemp {
        public int Code;
        public int Indent;
        public int Argc;
        public String[] Argv;

        /**
         * Reads code, indent and an argument count, then that many argument strings.
         */
        public DEventTemp(OWRFile read,String name,int id,int index) {
            Code = read.read_int32();
            Indent = read.read_int32();
            Argc = read.read_int32();
            Argv = new String[Argc];

            for (int i = 0; i < Argc; i++) {
                Argv[i] = read.read_string();
                // Backslashes become forward slashes in every argument except for codes 100, 215
                // and 107.
                if(Code!=100&&Code!=215&&Code!=107)
                    Argv[i] = Argv[i].replace('\\','/');
                // Collection applies only when srcPath is 1, which getScoreShopInfo sets, and
                // APPType is non-zero. It checks on the fourth argument so that Argv[0] to Argv[3]
                // have already been read.
                if(DRemberValue.srcPath==1&&DRemberValue.APPType!=0&&Code==200)
                {
                    if(i==3&&Argv[0].indexOf("FL")>-1)
                    {
                        if(Argv[2].equals("0")) {
                            boolean isExist = false;
                            // An entry made for story 4, event 7 gets the id "4_7".
                            String ids = id + "_" + index;
                            DFlowerStory d = new DFlowerStory(ids, name, Argv[3]);
                            for (int j = 0; j < DRemberValue.dFlowerStory.size(); j++) {
                                // Entries are deduplicated by flower value. A matching entry gains
                                // this story's name after ", " unless its name text already
                                // contains it.
                                if (d.flower.equals(DRemberValue.dFlowerStory.get(j).flower)) {
                                    String tString = DRemberValue.dFlowerStory.get(j).name;
                                    if (!DRemberValue.dFlowerStory.get(j).name.contains(d.name)) {
                                        DRemberValue.dFlowerStory.get(j).name = tString + ", " + d.name;
                                    }
                                    isExist = true;
                                }
                            }
                            if (!isExist) {
                                DRemberValue.dFlowerStory.add(d);
                            }
                        }
                    }
                }
            }
        }

        /**
         * Builds an event directly from values, with no stream involved.
         */
        public DEventTemp(int code, int indent, int argc, String[] argv) {
            Code = code;
            Indent = indent;
            Argc = argc;
            Argv = argv;
        }
    }


    public DReadDataTemp() {
        this(DRemberValue.BoxContext);
    }

    public DReadDataTemp(Context context) {
        InputStream in=null;
        try {
            // An IOException is only printed here, so the reader below is built with a null
            // stream.
            in=context.getResources().getAssets().open(
                    "game/" + OWRFile.HashToFile("Data/Game.bin"));//打开Game文件
        } catch (IOException e) {
            e.printStackTrace();
        }
        OWRFile read = new OWRFile(in);
        read.readMs();// 初始化流
        // The first int is kept as the data version; the ints and strings after it are read only
        // to advance the stream.
        TempVar.DataVersion = read.read_int32();
        read.read_int32();
        read.read_int32();
        read.read_int32();
        read.read_int32();
        read.read_string();
        read.read_string();
        read.read_int32();
        read.read_int32();
        read.read_int32();
        System = new DSystem(read);
        // Moves the read position past 4 bytes that come before the project name.
        read.m_rpos += 4;// There is System Code :-D
        ProjectName = read.read_string();
        int story_num = read.read_int32();
        Stories = new DStoryTemp[story_num];
        for (int i = 0; i < story_num; i++) {
            read.read_int32();// There is Story Code :-D
            Stories[i] = new DStoryTemp(read);
        }
        read.close_read();
    }

    /**
     * Returns the largest flower value in dFlowerStory read as an integer, or 0 when the list is
     * empty.
     */
    public int GetMaxFlower()
    {
        int m=0;
        for(int i=0;i<DRemberValue.dFlowerStory.size();i++)
        {
            if(m<=Integer.valueOf(DRemberValue.dFlowerStory.get(i).flower))
                m=Integer.valueOf(DRemberValue.dFlowerStory.get(i).flower);
        }
        return m;
    }

    /**
     * Sorts dFlowerStory in place by flower value, from largest to smallest. Each pass moves the
     * largest remaining value to position i, and because equal values are also swapped, the order
     * of ties does not stay fixed.
     */
    public void SortFlower()
    {
        for(int i=0;i<DRemberValue.dFlowerStory.size()-1;i++)
        {
            int tf=Integer.valueOf(DRemberValue.dFlowerStory.get(i).flower);
            for(int j=i+1;j<DRemberValue.dFlowerStory.size();j++)
            {
                if(tf<=Integer.valueOf(DRemberValue.dFlowerStory.get(j).flower))
                {
                    DFlowerStory temp=DRemberValue.dFlowerStory.get(i);
                    DRemberValue.dFlowerStory.set(i,DRemberValue.dFlowerStory.get(j));
                    DRemberValue.dFlowerStory.set(j,temp);
                    tf=Integer.valueOf(DRemberValue.dFlowerStory.get(i).flower);
                }
            }
        }
    }
}
