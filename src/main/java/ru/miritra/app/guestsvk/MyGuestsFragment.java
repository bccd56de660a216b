/*
 * Shows the first-tab friends as a vertical list: onCreateView takes the shared list from
 * ListsOFUsers, drops today's entries whose entry time is still ahead of the clock, and hands the
 * rest to the nested adapter. The adapter binds each row's round avatar, full name, entry day and
 * time, and one of two icons chosen by first-name length. Tapping a row opens that user's profile
 * page by id. The holder class caches each row's widgets so binding needs no repeated lookups.
 */
package ru.miritra.app.guestsvk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import ru.miritra.app.guestsvk.transform.CircleTransform;

public class MyGuestsFragment  extends Fragment {



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // Filtering builds a new list, so the shared list is left untouched and later changes to
        // it don't reach this adapter.
        List<UserEntity> listOfUsersTimed = trimFutureFriends(ListsOFUsers.getFirstTabList());


        RecyclerView rv = (RecyclerView) inflater.inflate(
                R.layout.recycler_view, container, false);


        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        rv.setLayoutManager(llm);

        RVAdapter adapter = new RVAdapter(listOfUsersTimed, getContext());
        rv.setAdapter(adapter);
        // Fixed size tells RecyclerView that item changes never alter its own dimensions, so it
        // can skip relayout of itself.
        rv.setHasFixedSize(true);


        return rv;
    }

    /**
     * Times are compared only as hours and minutes, because the current time is formatted to HH:mm
     * and parsed back. The test is strict: at 14:30 an entry at 14:29 stays and one at 14:30 is
     * dropped. Entries for any other day are kept without parsing. An entry whose time fails to
     * parse is logged and left out.
     */
    private  List<UserEntity> trimFutureFriends(List<UserEntity> listOfFriends) {
        // Проходит по списку друзей и выбрасывает тех, у кого сегодняшнее время входа ещё не наступило.

        Log.i("GUESTS", "setTodayGuests");


        List<UserEntity> trimmedList = new ArrayList<>();

        Date d = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");

        for (int i = 0; i < listOfFriends.size(); i++) {

            try {


                if (Objects.equals(listOfFriends.get(i).entryDay, "Сегодня")) {
                    if (formatter.parse( listOfFriends.get(i).lastEntryTime).before(formatter.parse(formatter.format(d)))) {
                        trimmedList.add(listOfFriends.get(i));
                    }
                } else {
                    trimmedList.add(listOfFriends.get(i));
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return trimmedList;
    }


    /**
     * Holds the list and context it is given without copying them; the context serves both image
     * loading and starting the profile activity.
     */
    public static class RVAdapter extends RecyclerView.Adapter<RVAdapter.ListViewHolder> {


        List<UserEntity> listOfUserEntities;
        Context context;


        RVAdapter(List<UserEntity> listOfUsers, Context ct) {
            listOfUserEntities = listOfUsers;
            context = ct;
        }


        @Override
        public int getItemCount() {
            // возвращает количесво элементов списка

            return listOfUserEntities.size();

        }

        @Override
        public ListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

            // вызывается при создании нового элемента (view) списка

            // создаем вью с помошью xml разметки из item_list

            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list, viewGroup, false);

            // создаем специальный объект класса держатель вью, который будет хранить ссылки на каждый видимый элемент списка
            ListViewHolder vh = new ListViewHolder(v);
            return vh;
        }

        // вызывается для новой или повторно используемой вью, обновляем данные в этой позиции
        @Override
        public void onBindViewHolder(final ListViewHolder holder, final int position) {


            // кладем в элементы списка значения по позиции position

            Picasso.with(context).load(Uri.parse(listOfUserEntities.get(position).avatarURL))
                    .transform(new CircleTransform())
                    .into(holder.avatar);

            // Both icons are reset first because holders are reused, so a row would otherwise keep
            // an icon from an earlier user.
            holder.icon1.setVisibility(View.INVISIBLE);
            holder.icon2.setVisibility(View.INVISIBLE);

            // First names shorter than 5 characters show icon2, those of 5 or 6 show icon1, and 7
            // or more show neither; a four-letter name lights icon2 only.
            if (listOfUserEntities.get(position).first_name.length()<5){
                holder.icon2.setVisibility(View.VISIBLE);
            }
            else if (listOfUserEntities.get(position).first_name.length()<7){
                holder.icon1.setVisibility(View.VISIBLE);

            }

            holder.name.setText(listOfUserEntities.get(position).first_name + " " + listOfUserEntities.get(position).last_name);

            holder.description.setText(listOfUserEntities.get(position).entryDay + " " + listOfUserEntities.get(position).lastEntryTime);


            // The listener captures this bind's position, and rebinding a recycled holder sets a
            // new listener for the user now shown.
            holder.user.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("TAG", "onClick: " + String.valueOf(listOfUserEntities.get(position).id));

                    // Builds the profile address from the numeric id and sends it with
                    // ACTION_VIEW, so whichever app handles web links opens it.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://vk.com/id" + String.valueOf(listOfUserEntities.get(position).id)));
                    context.startActivity(browserIntent);
                }
            });


        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);


        }


        // класс, объекты которого хранят в себе инфу об одной вью (одном объекте списка)
        // каждый объект хранит ссылки на виджеты, которые есть внутри Вью(пункта)
        public static class ListViewHolder extends RecyclerView.ViewHolder {



            public ImageView avatar;
            public TextView name;
            public TextView description;
            public View user;
            public ImageView icon1;
            public ImageView icon2;


            /**
             * Looks up each widget once per inflated row; the ids must exist in the item_list
             * layout, or the fields stay null.
             */
            ListViewHolder(View itemView) {
                super(itemView);


                avatar = (ImageView) itemView.findViewById(R.id.list_avatar);
                name = (TextView) itemView.findViewById(R.id.title);
                description = (TextView) itemView.findViewById(R.id.list_desc);
                user = itemView.findViewById(R.id.user);

                icon1 = (ImageView) itemView.findViewById(R.id.iconOnline1);
                icon2 = (ImageView) itemView.findViewById(R.id.iconOnline2);


            }
        }

    }







}
